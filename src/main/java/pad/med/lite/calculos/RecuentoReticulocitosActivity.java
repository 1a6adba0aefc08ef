/*
 * Computes an absolute reticulocyte count from the reticulocyte percentage and the red-cell count
 * in millions per mm3. Each field checks its own range when it loses focus and shows a Crouton
 * alert if the value is bad. The calculate button reparses both fields, repeats the checks through
 * comprobarCalculo, and only then multiplies them. It labels the rounded result as
 * hyperproliferative, normal replacement or hypoproliferative, using cut-offs at 25000 and 85000.
 * Alerts still pending are cancelled in onDestroy.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class RecuentoReticulocitosActivity extends Activity {

	/** Views **/
	private EditText reticulocitoset;
	private EditText hematieset;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView cabecera_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	TextView tv;
	Button btn;
	float result;
	DecimalFormat df;
	/**
	 * Unit label used only by the hypoproliferative branch; the other two branches write retic/mm3
	 * inline.
	 */
	String unidad = "cél" + "ulas/mm3";

	/** Views end **/

	public RecuentoReticulocitosActivity() {
		super();
		df = new DecimalFormat("0.00");

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_03);

		// Keeps the soft keyboard closed when the screen opens, so it appears only once the user
		// taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/**
		 * Acciones a realizar para mostrar texto en pantalla
		 **/
		/** Views **/
		reticulocitoset = (EditText) findViewById(R.id.reticulocitos);
		hematieset = (EditText) findViewById(R.id.hematies);
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		tv = (TextView) findViewById(R.id.mc_result);

		SharedPreferences prefs;
		prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor", "valorPorDefecto");

		// Validation runs only when focus leaves the field, so a bad value is reported once the
		// user moves elsewhere, not while typing.
		reticulocitoset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (!hasFocus) {
					try {
						final float reticulocitos = Float.parseFloat(reticulocitoset.getText()
								.toString());
						// The reticulocyte value is a percentage, so both 0 and 100 are accepted.
						if (!comprobarCalculo(0, 100, reticulocitos)) {
							Crouton.showText(RecuentoReticulocitosActivity.this,
									"El valor de Reticulocitos está fuera de rango." + " \n "
											+ "Rango válido: 0-100 ", Style.ALERT);
						}
					}
					catch (final Exception e) {
						Crouton.showText(RecuentoReticulocitosActivity.this,
								"El valor de Reticulocitos está fuera de rango." + " \n "
										+ "Rango válido: 0-100 ", Style.ALERT);
					}
				}

			}
		});

		hematieset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (!hasFocus) {
					try {
						final float hematies = Float.parseFloat(hematieset.getText().toString());
						// The red-cell count is entered in millions, and both 1 and 10 are
						// accepted.
						if (!comprobarCalculo(1, 10, hematies)) {
							Crouton.showText(RecuentoReticulocitosActivity.this,
									"El Numero de hematíes, en millones, está fuera de rango."
											+ " \n " + "Rango válido: 1-10 ", Style.ALERT);
						}
					}
					catch (final Exception e) {
						Crouton.showText(RecuentoReticulocitosActivity.this,
								"El Numero de hematíes, en millones, está fuera de rango." + " \n "
										+ "Rango válido: 1-10 ", Style.ALERT);
					}
				}

			}
		});

		tv = (TextView) findViewById(R.id.mc_result);

		btn = (Button) findViewById(R.id.calcular);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// Obtenemos un gestor para visualizar el teclado.
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Aqui ocultamos el teclado.
				imm.hideSoftInputFromWindow(reticulocitoset.getWindowToken(), 0);

				// Both fields are parsed first, so an empty field shows the fill-in message even
				// when the other value is out of range.
				try {
					final float reticulocitos = Float.parseFloat(reticulocitoset.getText()
							.toString());

					final float hematies = Float.parseFloat(hematieset.getText().toString());

					// The count is computed only if both values pass; otherwise a generic error
					// replaces the result text.
					if (!(comprobarCalculo(0, 100, reticulocitos) && comprobarCalculo(1, 10,
							hematies))) {
						tv.setText("Hay errores en los datos introducidos.");
					}

					else {
						// Porcentaje de reticulocitos por hematíes en millones/mm3
						result = reticulocitos * hematies * 10000;

						// The comparisons use the unrounded float: exactly 85000 counts as normal
						// replacement, and exactly 25000 falls through to hypoproliferative; the
						// example 67500 is normal replacement.
						if (result > 85000) {
							tv.setText("El resultado es: " + Math.round(result) + " "
									+ "retic/mm3\n " + "Si existe anemia, es hiperproliferativa.");
						} else if (result > 25000 && result <= 85000) {
							tv.setText("El resultado es: " + Math.round(result) + " "
									+ "retic/mm3\n " + "Reemplazo normal.");
						} else {

							tv.setText("El resultado es: " + Math.round(result) + " " + unidad
									+ "\n " + "Si existe anemia, es hipoproliferativa.");
						}
					}
				}
				catch (final Exception e) {
					tv.setText("Rellene todos los campos.");
				}
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns true when dato lies within the inclusive range menor to mayor; the focus listeners
	 * and the button share it, so both apply identical bounds.
	 */
	private boolean comprobarCalculo(final float menor, final float mayor, final float dato) {
		boolean OK = true;

		if (dato < menor || dato > mayor) {
			OK = false;
		}

		return OK;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any alerts still queued for display so they do not appear after this screen has
		// gone.
		Crouton.cancelAllCroutons();
	}

}
