/*
 * Computes body surface area with the Du Bois formula from weight in kilograms and height in
 * centimetres. Each field warns with a Crouton alert when it loses focus holding unparsable or
 * out-of-range text. The calcular button parses both values, re-checks the ranges with
 * comprobarCalculo, and prints the area to two decimals in m2 or an error message. Pending alerts
 * are cancelled on destroy.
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

public class AreaCorporalDuboisActivity extends Activity {

	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private EditText pesoet;
	private EditText alturaet;

	float result;
	/**
	 * Unit suffix for the result; the range alerts use their own "Kg" and "cm" labels.
	 */
	String unidad = "m2";
	TextView tv;
	Button btn;

	// ESTO ES PARA MOSTRAR SOLO 2 DECIMALES
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_19);

		// Keyboard stays hidden until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		pesoet = (EditText) findViewById(R.id.peso);
		alturaet = (EditText) findViewById(R.id.altura);

		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		tv = (TextView) findViewById(R.id.mc_result);

		// Para el tema de los colores
		SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String valorDefecto = "valorPorDefecto";
		String mBgColor = prefs.getString("backGroundColor", valorDefecto);

		// COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE
		// PROBLEMA
		pesoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float peso = Float.parseFloat(pesoet.getText().toString());
						// Weight must be 1 to 300 kg inclusive.
						if (!comprobarCalculo(1, 300, peso)) {
							Crouton.showText(AreaCorporalDuboisActivity.this,
									"El valor Peso está fuera de rango. \n Rango válido: " + 1 + "-" + 300  + " Kg",
									Style.ALERT);
						}

					} catch (Exception e) {
						// Float.parseFloat throws on empty or non-numeric text, so a blank weight
						// field that loses focus also shows this alert.
						Crouton.showText(AreaCorporalDuboisActivity.this,
								"El valor Peso está fuera de rango. \n Rango válido: " + 1 + "-" + 300 + " Kg",
								Style.ALERT);

					}
				}
			}
		});

		// COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE
		// PROBLEMA
		alturaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						float altura = Float.parseFloat(alturaet.getText().toString());
						// Height must be 10 to 300 cm inclusive; the message reuses the same
						// bounds.
						if (!comprobarCalculo(10, 300, altura)) {
							Crouton.showText(AreaCorporalDuboisActivity.this,
									"El valor Altura está fuera de rango. \n Rango válido: " + 10 + "-" + 300 + " cm ",
									Style.ALERT);
						}

					} catch (Exception e) {
						Crouton.showText(AreaCorporalDuboisActivity.this,
								"El valor Altura está fuera de rango. \n Rango válido: " + 10 + "-" + 300 + " cm ",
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
				// The weight field's window token is used to close the keyboard for the whole
				// screen before showing the result.
				imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0);

				// La sentencia try salta al catch cuando aún faltan datos
				// para rellanar por el usuario
				try {
					// An empty or non-numeric weight throws before height is parsed, and an empty
					// height throws next; either way the catch shows the fill-in message.
					float peso = Float.parseFloat(pesoet.getText().toString());
					float altura = Float.parseFloat(alturaet.getText().toString());

					// Siempre que el valor esté dentro de rango existirá un
					// resultado.
					if (comprobarCalculo(1, 300, peso) && comprobarCalculo(10, 300, altura)) {
						// Math.pow works in double and the product is narrowed to float. Example:
						// 70 kg and 170 cm give 0.007184 × 6.084 × 41.41 ≈ 1.81, displayed as
						// "1.81 m2".
						result = (float) (0.007184 * Math.pow(peso, 0.425) * Math.pow(altura, 0.725));
						tv.setText("El resultado es: " + df.format(result) + " " + unidad);

					} else {
						// Either value outside its range blocks the result without saying which
						// one.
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
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor) {

		// Both limits are accepted: 300 kg and 10 cm pass, 300.1 kg fails.
		if (valor < rangoMenor || valor > rangoMayor) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Removes queued alerts so none are shown after this screen is destroyed.
		Crouton.cancelAllCroutons();

	}

}
