/*
 * Reads patient prothrombin time, control prothrombin time and total bilirubin, and on the
 * calculate button computes 4.6 times the time difference plus the bilirubin, shown with two
 * decimals and an explanatory text. Each field has its own focus-loss listener that shows a
 * Crouton alert when the entry is not a number or lies outside its range, but these warnings never
 * block input. The button re-parses all three fields itself and repeats the same range checks
 * through comprobarCalculo. The listeners and the calculation must therefore be kept in step
 * whenever a range changes.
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

public class HepatitisFuncionDiscriminanteActivity extends Activity {
	Button btn;
	private EditText proTPacienteet;
	private EditText proTControlet;
	private EditText BbTet;
	TextView tv;
	float result;

	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private TextView textounidades3_tv;

	String unidad = "Discriminante de función hepática para terapia esteroidea";

	/**
	 * The pattern "0.00" always prints two decimals, using the decimal separator of the device's
	 * default locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z_calc_33);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		proTPacienteet = (EditText) findViewById(R.id.proTPaciente);
		proTControlet = (EditText) findViewById(R.id.proTControl);
		BbTet = (EditText) findViewById(R.id.BbT);

		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);

		tv = (TextView) findViewById(R.id.mc_result);

		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		// Obtenemos el valor de backGroundColor, si no existe cogemos
		// "valorPorDefecto"
		prefs.getString("backGroundColor", "valorPorDefecto");

		proTPacienteet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus. Any parse failure, including an
				// empty field, lands in the catch and shows the same message as a number outside
				// 0–999999.
				if (!hasFocus) {
					try {
						float pt = Float.parseFloat(proTPacienteet.getText()
								.toString());
						if (!comprobarCalculo(0f, 999999f, pt)) {
							Crouton.showText(
									HepatitisFuncionDiscriminanteActivity.this,
									"El valor Tiempo protrombina de paciente está fuera de rango. \n Rango válido: 0-999999 s",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								HepatitisFuncionDiscriminanteActivity.this,
								"El valor Tiempo protrombina de paciente está fuera de rango. \n Rango válido: 0-999999 s",
								Style.ALERT);
					}
				}
			}
		});

		proTControlet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float control = Float.parseFloat(proTControlet.getText()
								.toString());
						if (!comprobarCalculo(0f, 999999f, control)) {
							Crouton.showText(
									HepatitisFuncionDiscriminanteActivity.this,
									"El valor Tiempo protrombina control está fuera de rango. \n Rango válido: 0-999999 s",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								HepatitisFuncionDiscriminanteActivity.this,
								"El valor Tiempo protrombina control está fuera de rango. \n Rango válido: 0-999999 s",
								Style.ALERT);
					}
				}
			}
		});

		BbTet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float bbt = Float.parseFloat(BbTet.getText()
								.toString());
						// Bilirubin uses a narrower range than the two times: 1 to 50, with both
						// ends allowed.
						if (!comprobarCalculo(1f, 50f, bbt)) {
							Crouton.showText(
									HepatitisFuncionDiscriminanteActivity.this,
									"El valor Bilirrubina total está fuera de rango. \n Rango válido: 1-50 mg/dL",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								HepatitisFuncionDiscriminanteActivity.this,
								"El valor Bilirrubina total está fuera de rango. \n Rango válido: 1-50 mg/dL",
								Style.ALERT);
					}
				}
			}
		});

		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed first so the result text is not hidden behind it; the
				// window token of any view in this window would serve here.
				InputMethodManager imm = (InputMethodManager) HepatitisFuncionDiscriminanteActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						proTPacienteet.getWindowToken(), 0);

				float pt, control, bbt;
				boolean error = false;
				// If any of the three fields fails to parse, control jumps straight to the catch
				// and the user sees the fill-in prompt rather than the range error.
				try {
					pt = Float.parseFloat(proTPacienteet.getText().toString());
					control = Float.parseFloat(proTControlet.getText().toString());
					bbt = Float.parseFloat(BbTet.getText().toString());

					if (!comprobarCalculo(0f, 999999f, pt))
						error = true;
					if (!comprobarCalculo(0f, 999999f, control))
						error = true;
					if (!comprobarCalculo(1f, 50f, bbt))
						error = true;

					// Example: patient 20 s, control 12 s and bilirubin 5 give 4.6 × 8 + 5 = 41.8,
					// shown as "41.80". The difference is negative when the patient time is below
					// the control, which gives a small or negative index.
					if (!error) {
						// calculo
						result = (float) (4.6 * (pt - control) + bbt);

						tv.setText("El resultado es: " + df.format(result) + " "
								+ unidad
								+ "\nDiscriminante de función hepática para terapia esteroidea. En la hepatitis alcohólica, selecciona pacientes con pobre pronóstico (indice >32), que se beneficiarían de terapia esteroidea. ");
					} else {
						tv.setText("Hay errores en los datos introducidos.");
					}
				} catch (Exception e) {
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
	 * Returns true when valor lies within the inclusive bounds, so 0 and 999999 are both accepted
	 * for the times.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor,
			float valor) {
		if ((valor < rangoMenor) || (valor > rangoMayor)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any Crouton alerts still queued or on screen so they don't outlive the activity.
		Crouton.cancelAllCroutons();
	}
}
