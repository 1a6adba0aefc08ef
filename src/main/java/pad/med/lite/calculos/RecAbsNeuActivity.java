/*
 * Computes an absolute neutrophil count from total leukocytes and the percentages of neutrophils
 * and immature leukocytes. Each input field checks its value against a range when it loses focus
 * and pops up a Crouton alert if the value is bad, but it never blocks typing. The calculate
 * button reparses all three fields and repeats the same range checks through the shared
 * comprobarCalculo helper. Only when all three pass does it compute the count, round it and flag
 * values below 500 as neutropenia. Pending alerts are cancelled when the activity is destroyed.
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

public class RecAbsNeuActivity extends Activity {

	/** Views **/
	private EditText leucocitosTotaleset;
	private EditText neutrofiloset;
	private EditText leucocitosInmaduroset;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView cabecera_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private TextView textounidades3_tv;
	TextView tv;
	Button btn;
	float result;
	DecimalFormat df;
	/**
	 * Unit label appended under every computed result.
	 */
	String unidad = "neutróf" + "ilos/mm3";

	/** Views end **/

	public RecAbsNeuActivity() {
		super();
		df = new DecimalFormat("0.00");

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_02);

		// Keeps the soft keyboard closed when the screen opens, so it appears only once the user
		// taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/**
		 * Acciones a realizar para mostrar texto en pantalla
		 **/
		/** Views **/
		leucocitosTotaleset = (EditText) findViewById(R.id.leucocitosTotales);
		neutrofiloset = (EditText) findViewById(R.id.neutrofilos);
		leucocitosInmaduroset = (EditText) findViewById(R.id.leucocitosInmaduros);
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		tv = (TextView) findViewById(R.id.mc_result);

		SharedPreferences prefs;
		prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor", "valorPorDefecto");

		// Validation runs only when focus leaves the field, so a bad value is reported once the
		// user moves elsewhere, not while typing.
		leucocitosTotaleset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (!hasFocus) {
					try {
						float leucocitosTotales = Float.parseFloat(leucocitosTotaleset
								.getText().toString());
						// Because comprobarCalculo uses strict comparisons, both 400 and 200000
						// themselves are accepted.
						if (!comprobarCalculo(400, 200000, leucocitosTotales)) {
							Crouton.showText(RecAbsNeuActivity.this,
									"El valor de Leucocitos Totales está fuera de rango." + " \n "
											+ "Rango válido: 400-200000 ", Style.ALERT);
						}
					}
					catch (Exception e) {
						Crouton.showText(RecAbsNeuActivity.this,
								"El valor de Leucocitos Totales está fuera de rango." + " \n "
										+ "Rango válido: 400-200000 ", Style.ALERT);
					}
				}

			}
		});

		neutrofiloset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (!hasFocus) {
					try {
						float neutrofilos = Float.parseFloat(neutrofiloset.getText().toString());
						// The neutrophil share is a percentage, so both 0 and 100 are accepted.
						if (!comprobarCalculo(0, 100, neutrofilos)) {
							Crouton.showText(RecAbsNeuActivity.this,
									"El % de Neutrófilos está fuera de rango." + " \n "
											+ "Rango válido: 0-100 % ", Style.ALERT);
						}
					}
					catch (Exception e) {
						Crouton.showText(RecAbsNeuActivity.this,
								"El % de Neutrófilos está fuera de rango." + " \n "
										+ "Rango válido: 0-100 % ", Style.ALERT);
					}
				}

			}
		});

		leucocitosInmaduroset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (!hasFocus) {
					try {
						float leucocitosInmaduros = Float.parseFloat(leucocitosInmaduroset
								.getText().toString());
						// The same 0 to 100 inclusive percentage range as the neutrophil field.
						if (!comprobarCalculo(0, 100, leucocitosInmaduros)) {
							Crouton.showText(RecAbsNeuActivity.this,
									"El % de Leucocitos inmaduros está fuera de rango." + " \n "
											+ "Rango válido: 0-100 ", Style.ALERT);
						}
					}
					catch (Exception e) {
						Crouton.showText(RecAbsNeuActivity.this,
								"El % de Leucocitos inmaduros está fuera de rango." + " \n "
										+ "Rango válido: 0-100 ", Style.ALERT);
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
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Aqui ocultamos el teclado.
				imm.hideSoftInputFromWindow(leucocitosTotaleset.getWindowToken(), 0);

				// All three fields are parsed before any range check, so a single empty field
				// jumps straight to the fill-in message even when the others are out of range.
				try {
					float leucocitosTotales = Float.parseFloat(leucocitosTotaleset.getText()
							.toString());

					float neutrofilos = Float.parseFloat(neutrofiloset.getText().toString());

					float leucocitosInmaduros = Float.parseFloat(leucocitosInmaduroset.getText()
							.toString());

					// The count is computed only if all three values pass; otherwise a generic
					// error replaces the result text.
					if (!(comprobarCalculo(400, 200000, leucocitosTotales)
							&& comprobarCalculo(0, 100, neutrofilos) && comprobarCalculo(0, 100,
								leucocitosInmaduros))) {
						tv.setText("Hay errores en los datos introducidos.");
					}

					else {
						// Recuento absoluto: porcentaje de neutrófilos más inmaduros sobre los leucocitos totales
						result = leucocitosTotales * (neutrofilos + leucocitosInmaduros) / 100;

						// The test uses the unrounded float, so 499.6 is flagged as neutropenia
						// even though it is displayed as 500, while exactly 500 is not flagged;
						// 1000 × (30 + 10) / 100 = 400 is flagged.
						if (result < 500) {
							tv.setText("El resultado es: " + Math.round(result) + "\n " + unidad
									+ "\n" + " Neutropenia");
						} else {
							tv.setText("El resultado es: " + Math.round(result) + "\n " + unidad);
						}
					}
				}
				catch (Exception e) {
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
	private boolean comprobarCalculo(float menor, float mayor, float dato) {
		boolean OK = true;

		if ((dato < menor) || (dato > mayor)) {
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
