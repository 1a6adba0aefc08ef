/*
 * Computes a urine anion gap from three fields: Na, Cl and K. Each field is range-checked when it
 * loses focus and shows a Crouton alert if its text is out of range or not a number, but these
 * checks only warn. The calcular button re-parses all three fields, applies the same ranges
 * through comprobarCalculo, computes Na + K - Cl and writes the value with an interpretation into
 * the result TextView. Alerts still pending are cancelled when the activity is destroyed.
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

public class AnionGapOrinaActivity extends Activity {

	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private TextView textounidades3_tv;
	private EditText Naet;
	private EditText Clet;
	private EditText Ket;
	/**
	 * Last computed gap; only the button handler writes it, and it is formatted right after.
	 */
	float result;
	TextView tv;
	Button btn;

	/**
	 * Unit appended to every range alert and to the result text.
	 */
	String unidad = "mEq/L";

	/**
	 * The "0.00" pattern always prints two decimals, e.g. 12.5 becomes "12.50" and -3 becomes
	 * "-3.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00"); // ESTO ES PARA MOSTRAR SOLO
													// 2 DECIMALES

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_09);

		// Keeps the soft keyboard closed when the screen opens, so it appears only once the user
		// taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Naet = (EditText) findViewById(R.id.Na);
		Clet = (EditText) findViewById(R.id.Cl);
		Ket = (EditText) findViewById(R.id.K);

		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		tv = (TextView) findViewById(R.id.mc_result);

		// Para el tema de los colores
		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String valorDefecto = "valorPorDefecto";
		String mBgColor = prefs.getString("backGroundColor", valorDefecto);

		// COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE
		// PROBLEMA
		Naet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when focus leaves the field, so a value is not flagged
				// while it is still being typed.
				if (!hasFocus) {
					try {
						float Na = Float.parseFloat(Naet.getText()
								.toString());
						if (!comprobarCalculo(1, 300, Na)) {
							Crouton.showText(
									AnionGapOrinaActivity.this,
									"El valor Na+ está fuera de rango. \n Rango válido: "
											+ 1 + "-" + 300 + " " + unidad,
									Style.ALERT);
						}

					} catch (Exception e) {
						// Float.parseFloat throws on empty or non-numeric text, so a blank field
						// that loses focus gets the same out-of-range alert as a bad number.
						Crouton.showText(
								AnionGapOrinaActivity.this,
								"El valor Na+ está fuera de rango. \n Rango válido: "
										+ 1 + "-" + 300 + " " + unidad,
								Style.ALERT);

					}
				}
			}
		});

		// COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE
		// PROBLEMA
		Clet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float Cl = Float.parseFloat(Clet.getText()
								.toString());
						if (!comprobarCalculo(1, 300, Cl)) {
							Crouton.showText(
									AnionGapOrinaActivity.this,
									"El valor Cl- está fuera de rango. \n Rango válido: "
											+ 1 + "-" + 300 + " " + unidad,
									Style.ALERT);
						}

					} catch (Exception e) {
						Crouton.showText(
								AnionGapOrinaActivity.this,
								"El valor Cl- está fuera de rango. \n Rango válido: "
										+ 1 + "-" + 300 + " " + unidad,
								Style.ALERT);

					}
				}
			}
		});

		// COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE
		// PROBLEMA
		Ket.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float K = Float.parseFloat(Ket.getText()
								.toString());
						// Unlike Na and Cl, K accepts 0 as a valid value.
						if (!comprobarCalculo(0, 200, K)) {
							Crouton.showText(
									AnionGapOrinaActivity.this,
									"El valor K+ está fuera de rango. \n Rango válido: "
											+ 0 + "-" + 200 + " " + unidad,
									Style.ALERT);
						}

					} catch (Exception e) {
						Crouton.showText(
								AnionGapOrinaActivity.this,
								"El valor K+ está fuera de rango. \n Rango válido: "
										+ 0 + "-" + 200 + " " + unidad,
								Style.ALERT);

					}
				}
			}
		});

		tv = (TextView) findViewById(R.id.mc_result);

		btn = (Button) findViewById(R.id.calcular);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Esto es para quitar el teclado al pulsar el botón calcular.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The Na field's window token identifies the window whose keyboard is closed
				// before the result is shown.
				imm.hideSoftInputFromWindow(Naet.getWindowToken(), 0);

				// La sentencia try salta al catch cuando aún faltan datos para rellanar por el usuario
				try {
					// Fields are parsed in the order Na, Cl, K; the first empty or non-numeric one
					// throws before any range check, so nothing is computed.
					float Na = Float
							.parseFloat(Naet.getText().toString());
					float Cl = Float
							.parseFloat(Clet.getText().toString());
					float K = Float
							.parseFloat(Ket.getText().toString());

					// Siempre que el valor esté dentro de rango existirá un resultado.
					if (comprobarCalculo(1, 300, Na)
							&& comprobarCalculo(1, 300, Cl)
							&& comprobarCalculo(0, 200, K)) {
						// Example: Na 40, K 30, Cl 80 gives -10, shown as "-10.00"; Na 60, K 40,
						// Cl 70 gives 30, shown as "30.00".
						result = Na + K - Cl;

						// Zero belongs to this first interpretation, so a gap of exactly 0.00
						// reports bicarbonate loss or chloride administration.
						if (result <= 0) {
							tv.setText(df.format(result) + "\n " + unidad
									+ "\n Pérdida de bicarbonato gastrointestinal (diarrea), o administración" +
											" iv de cloruro.");
						}
						// For any finite result exactly one of the two tests holds, so the second
						// never overwrites the first.
						if (result > 0) {
							tv.setText(df.format(result) + "\n " + unidad
									+ "\n En presencia de Acidosis metabólica con" +
											" anión Gap normal: Alteraciones en acidificación urinaria" +
											" (acidosis tubular renal tipo IV.");
						}

					} else {
						// Shown when any one of the three range checks fails; the message does not
						// say which field is wrong.
						tv.setText("Hay errores en los datos introducidos.");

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


	// Función para averiguar si todos los valores están dentro de rango o no.
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor,
			float valor) {

		// Both bounds are inclusive: 300 passes and 300.01 fails, and 0 passes for K but fails for
		// Na and Cl.
		if (valor < rangoMenor || valor > rangoMayor) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Clears Crouton alerts queued by the focus checks so they are not displayed after this
		// screen is gone.
		Crouton.cancelAllCroutons();

	}

}
