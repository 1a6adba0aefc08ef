/*
 * Computes the alveolar–arterial oxygen gradient from six typed values: inspired oxygen pressure
 * (pAtm − pH2O) × FiO/100, minus pCO2/RespQ, minus arterial pO2, shown in mmHg. Each input field
 * checks its own value when it loses focus, and shows a Crouton alert if the text is not a number
 * or lies outside a fixed range. The Calcular button re-reads all six fields and rechecks them
 * with the same ranges through comprobarCalculo. It then writes either the result or an error
 * message into the mc_result view. Each range appears twice, in its focus listener and in the
 * click handler, so both copies must be changed together.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

public class GradAlvArtOxiActivity extends Activity {

	/**
	 * Input fields in the order the formula uses them; each is parsed with Float.parseFloat when
	 * it loses focus and again on every click.
	 */
	private EditText pO2et, pCO2et, FIOet, pAtmet, pH2Oet, RespQet;
	private TextView cabecera_tv, texto1_tv, texto2_tv, texto3_tv,
			texto4_tv, texto5_tv, texto6_tv, textounidades1_tv,
			textounidades2_tv, textounidades3_tv, textounidades4_tv,
			textounidades5_tv;

	boolean error = false;
	Button btn;
	TextView tv;
	/**
	 * Last computed gradient, overwritten on each valid click and read only to build the displayed
	 * text.
	 */
	float result;
	String unidad = "mmHg";
	/**
	 * The pattern "0.00" prints two decimals and at least one integer digit, e.g. 9.73 or -3.50;
	 * the decimal separator follows the device locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z_calc_01);

		// Keeps the soft keyboard hidden when the screen opens, so it appears only once the user
		// taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		pO2et = (EditText) findViewById(R.id.pO2);
		pCO2et = (EditText) findViewById(R.id.pCO2);
		FIOet = (EditText) findViewById(R.id.FIO);
		pAtmet = (EditText) findViewById(R.id.pAtm);
		pH2Oet = (EditText) findViewById(R.id.pH2O);
		RespQet = (EditText) findViewById(R.id.RespQ);

		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		texto4_tv = (TextView) findViewById(R.id.texto4);
		texto5_tv = (TextView) findViewById(R.id.texto5);
		texto6_tv = (TextView) findViewById(R.id.texto6);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		textounidades4_tv = (TextView) findViewById(R.id.textounidades4);
		textounidades5_tv = (TextView) findViewById(R.id.textounidades5);

		// Shared output view: the click handler writes the gradient or one of two error messages
		// here, replacing the previous text.
		tv = (TextView) findViewById(R.id.mc_result);

		SharedPreferences preferences = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		preferences.getString("backGroundColor", "valorPorDefecto");

		// Validation runs only when the field loses focus (hasFocus false), not on every
		// keystroke, so each visit to a field produces at most one alert.
		pO2et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float pO2 = Float.parseFloat(pO2et.getText()
								.toString());
						if (!comprobarCalculo(0.0f, 110.0f, pO2)) {
							Crouton.showText(
									GradAlvArtOxiActivity.this,
									"El valor de Presi\u00f3n Arterial de O2 est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-110 ",
									Style.ALERT);
						}
					} catch (Exception e) {
						// Empty or non-numeric text makes parseFloat throw, and that case gets the
						// same alert as a number outside 0–110.
						Crouton.showText(
								GradAlvArtOxiActivity.this,
								"El valor de Presi\u00f3n Arterial de O2 est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-110 ",
								Style.ALERT);
					}
				}
			}
		});

		pCO2et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float pCO2 = Float.parseFloat(pCO2et.getText()
								.toString());
						if (!comprobarCalculo(0.0f, 100.0f, pCO2)) {
							Crouton.showText(
									GradAlvArtOxiActivity.this,
									"El valor de Presion Arterial de CO2 est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-100 ",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								GradAlvArtOxiActivity.this,
								"El valor de Presion Arterial de CO2 est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-100 ",
								Style.ALERT);
					}
				}
			}
		});

		FIOet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float FIO = Float.parseFloat(FIOet.getText()
								.toString());
						// FiO is typed as a percentage from 21 to 100 because the formula divides
						// it by 100; a fraction such as 0.21 fails this check.
						if (!comprobarCalculo(21.0f, 100.0f, FIO)) {
							Crouton.showText(
									GradAlvArtOxiActivity.this,
									"El valor de Fracci\u00f3n de Oxigeno Inspirado est\u00e1 fuera de rango. \n Rango v\u00e1lido: 21-100 %",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								GradAlvArtOxiActivity.this,
								"El valor de Fracci\u00f3n de Oxigeno Inspirado est\u00e1 fuera de rango. \n Rango v\u00e1lido: 21-100 %",
								Style.ALERT);
					}
				}
			}
		});

		pAtmet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float pAtm = Float.parseFloat(pAtmet.getText()
								.toString());
						if (!comprobarCalculo(600.0f, 1000.0f, pAtm)) {
							Crouton.showText(
									GradAlvArtOxiActivity.this,
									"El valor de Presi\u00f3n Atmosf\u00e9rica est\u00e1 fuera de rango. \n Rango v\u00e1lido: 600-1000 ",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								GradAlvArtOxiActivity.this,
								"El valor de Presi\u00f3n Atmosf\u00e9rica est\u00e1 fuera de rango. \n Rango v\u00e1lido: 600-1000 ",
								Style.ALERT);
					}
				}
			}
		});

		pH2Oet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float pH2O = Float.parseFloat(pH2Oet.getText()
								.toString());
						if (!comprobarCalculo(40.0f, 55.0f, pH2O)) {
							Crouton.showText(
									GradAlvArtOxiActivity.this,
									"El valor de  Presi\u00f3n Parcial de Agua est\u00e1 fuera de rango. \n Rango v\u00e1lido: 40-55 ",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								GradAlvArtOxiActivity.this,
								"El valor de  Presi\u00f3n Parcial de Agua est\u00e1 fuera de rango. \n Rango v\u00e1lido: 40-55 ",
								Style.ALERT);
					}
				}
			}
		});

		RespQet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float RespQ = Float.parseFloat(RespQet.getText()
								.toString());
						// RespQ is a divisor in the formula below; this lower bound of 0.6 keeps it away
						// from zero whenever the result is computed.
						if (!comprobarCalculo(0.6f, 0.9f, RespQ)) {
							Crouton.showText(
									GradAlvArtOxiActivity.this,
									"El valor de Cociente Respiratorio est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0.6-0.9 ",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								GradAlvArtOxiActivity.this,
								"El valor de Cociente Respiratorio est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0.6-0.9 ",
								Style.ALERT);
					}
				}
			}
		});

		tv = (TextView) findViewById(R.id.mc_result);

		btn = (Button) findViewById(R.id.calcular);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the keyboard before calculating; the pO2 field's window token only
				// identifies this activity's window.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pO2et.getWindowToken(), 0);

				try {

					// Any empty or non-numeric field throws here, before any range check, and
					// sends control to the catch that asks for all fields to be filled.
					float pO2 = Float.parseFloat(pO2et.getText().toString());
					float pCO2 = Float
							.parseFloat(pCO2et.getText().toString());
					float FiO = Float.parseFloat(FIOet.getText().toString());
					float pAtm = Float.parseFloat(pAtmet.getText().toString());
					float pH2O = Float.parseFloat(pH2Oet.getText().toString());
					float RespQ = Float
							.parseFloat(RespQet.getText().toString());

					// The ranges match the focus listeners. && stops at the first failing check,
					// and a single failure is enough to show the generic error instead of a
					// result.
					if (comprobarCalculo(0.0f, 110.0f, pO2)
							&& comprobarCalculo(0.0f, 100.0f, pCO2)
							&& comprobarCalculo(21.0f, 100.0f, FiO)
							&& comprobarCalculo(600.0f, 1000.0f, pAtm)
							&& comprobarCalculo(40.0f, 55.0f, pH2O)
							&& comprobarCalculo(0.6f, 0.9f, RespQ)) {
						// Worked example: pAtm 760, pH2O 47, FiO 21, pCO2 40, RespQ 0.8 and pO2 90
						// give 713 × 0.21 = 149.73, minus 40/0.8 = 50, minus 90, so result is
						// 9.73.
						result = (((pAtm - pH2O) * FiO / 100) - (pCO2 / RespQ) - pO2);

						// Shows e.g. "El resultado es: 9.73 mmHg"; rounding happens only in the
						// display text, while result keeps full float precision.
						tv.setText("El resultado es: " + df.format(result) + " "
								+ unidad);
					} else {
						tv.setText("Hay errores en los datos introducidos.");
					}
				} catch (Exception ex) {
					// Reached when any of the six fields fails to parse, including an empty one;
					// the message replaces any earlier result.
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
	 * Returns true when valor lies within [rangoMenor, rangoMayor] with both ends included: for
	 * 0.6–0.9, the values 0.6 and 0.9 pass and 0.59 fails. A typed "0.6" parses to the same float
	 * as the literal 0.6f, so boundary values the user types are accepted.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor,
			float valor) {
		boolean bien = true;

		if (valor < rangoMenor) {
			bien = false;
		} else if (valor > rangoMayor) {
			bien = false;
		}
		return bien;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Make sure to explicitly cancel any remaining croutons when your
		// Activity is destroyed:
		Crouton.cancelAllCroutons();

	}
}
