/*
 * Takes weight in kilograms and height in centimetres. On the calculate button it computes
 * body-mass index, names a weight category and states the weight range that matches an index of
 * 18.5 to 24.9 for that height. Focus-loss listeners on both fields show Crouton warnings for
 * unparseable or out-of-range entries without blocking input. The button re-parses both fields and
 * does all the arithmetic before it applies the same range checks, then chooses between the full
 * result text and an error message.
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

public class IMCAdultosActivity extends Activity {
	Button btn;
	private EditText pesoet;
	private EditText alturaet;
	TextView tv;
	float result;

	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;

	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z_calc_18);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		pesoet = (EditText) findViewById(R.id.peso);
		alturaet = (EditText) findViewById(R.id.altura);

		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);

		tv = (TextView) findViewById(R.id.mc_result);

		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		// Obtenemos el valor de backGroundColor, si no existe cogemos
		// "valorPorDefecto"
		prefs.getString("backGroundColor", "valorPorDefecto");

		pesoet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float peso = Float.parseFloat(pesoet.getText()
								.toString());
						// Weight is accepted from 1 to 300 kg inclusive; an empty or non-numeric
						// field reaches the catch and shows this same message.
						if (!comprobarCalculo(1f, 300f, peso)) {
							Crouton.showText(
									IMCAdultosActivity.this,
									"El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								IMCAdultosActivity.this,
								"El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg",
								Style.ALERT);
					}
				}
			}
		});

		alturaet.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float altura = Float.parseFloat(alturaet.getText()
								.toString());
						if (!comprobarCalculo(10f, 300f, altura)) {
							Crouton.showText(
									IMCAdultosActivity.this,
									"El valor Altura está fuera de rango. \n Rango válido: 10-300 cm",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(
								IMCAdultosActivity.this,
								"El valor Altura está fuera de rango. \n Rango válido: 10-300 cm",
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
				InputMethodManager imm = (InputMethodManager) IMCAdultosActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						pesoet.getWindowToken(), 0);

				float peso, altura;
				boolean error = false;
				try {
					peso = Float.parseFloat(pesoet.getText().toString());
					altura = Float.parseFloat(alturaet.getText().toString());

					// Height is converted to metres before squaring. Example: 70 kg at 175 cm
					// gives 70 / 1.75² = 70 / 3.0625 ≈ 22.86, which is in the Normal band.
					float BMI = (float) (peso / Math.pow((altura / 100), 2));
					float PCI = (float) (22.0 * Math.pow((altura / 100), 2));
					float diferencia = peso - PCI;
					// These are the bounds of the normal band for this height: at 175 cm they are
					// 18.5 × 3.0625 ≈ 56.66 kg and 24.9 × 3.0625 ≈ 76.26 kg.
					double pesoideal1 = (18.5 * Math.pow(altura / 100.0, 2));
					double pesoideal2 = (24.9 * Math.pow(altura / 100.0, 2));
					String aclaracion;
					String califpeso;
					// Each band includes its lower bound and excludes its upper one, so an index
					// of exactly 24.9 is already Sobrepeso; anything from 59.9 upward falls
					// through to the last branch.
					if (BMI < 18.5) {
						califpeso = "Infrapeso";
					} else if ((BMI >= 18.5) && (BMI < 24.9)) {
						califpeso = "Normal";
					} else if ((BMI >= 24.9) && (BMI < 29.9)) {
						califpeso = "Sobrepeso";
					} else if ((BMI >= 29.9) && (BMI < 34.9)) {
						califpeso = "Obesidad clase I";
					} else if ((BMI >= 34.9) && (BMI < 39.9)) {
						califpeso = "Obesidad clase II";
					} else if ((BMI >= 39.9) && (BMI < 49.9)) {
						califpeso = "Obesidad clase III u obesidad mórbida";
					} else if ((BMI >= 49.9) && (BMI < 59.9)) {
						califpeso = "Superobesidad";
					} else {
						califpeso = "Super-Superobesidad";
					}
					aclaracion = "Para una persona sana de esa estatura, el peso normal estaría entre "
							+ df.format(pesoideal1)
							+ " kg (IMC 18,5), y "
							+ df.format(pesoideal2) + " kg (IMC 24,9).";

					// These checks come after the arithmetic. A height of 0 divides by zero in
					// floating point, which yields infinity or NaN instead of throwing, and the
					// range check then replaces the result with the error text.
					if (!comprobarCalculo(1f, 300f, peso))
						error = true;
					if (!comprobarCalculo(10f, 300f, altura))
						error = true;

					if (!error) {
						tv.setText("Con su peso actual el paciente presenta un IMC de "
								+ df.format(BMI)
								+ ", y puede ser calificado de: "
								+ califpeso + ". " + aclaracion);
					} else {
						tv.setText("Hay errores en los datos introducidos.");
					}
				} catch (Exception e) {
					// Reached when either field fails to parse, including when one is empty.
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
	 * Inclusive on both ends, so heights of 10 cm and 300 cm both pass.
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
		// Clears Crouton alerts still queued or on screen so they don't outlive the activity.
		Crouton.cancelAllCroutons();
	}
}
