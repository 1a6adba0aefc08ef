/*
 * Computes alveolar dead space from tidal volume, arterial CO2 and expired CO2 typed into three
 * fields. Each field is checked when it loses focus, and a Crouton alert appears if the entry does
 * not parse or falls outside its range. These alerts do not block anything: the calculate button
 * re-parses all three values and re-checks them with comprobarCalculo before it applies (PaCO2 −
 * PECO2) × VT / PaCO2. onDestroy cancels any alert still showing.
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

public class EspacioMuertoAlveolarActivity extends Activity {

	private EditText volumenTidalet, CO2Arterialet, CO2Expiradoet;

	Button btn;
	float result;
	private TextView cabecera_tv, texto1_tv, texto2_tv, texto3_tv, textounidades1_tv,
			 textounidades2_tv, textounidades3_tv;
	TextView tv; // Cuadro en el query se muestra la respuesta del cálculo.
	String unidad = "mL"; // Unidades en las que se muestra el resultado.
	/**
	 * The pattern keeps exactly two decimals, so a result of 125 is shown as 125.00.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_07);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // Hace
																	// que
																	// cuando
																	// surge
																	// el
																	// teclado
																	// no
																	// se
																	// 'empuje'
																	// la
																	// aplicación.

		volumenTidalet = (EditText) findViewById(R.id.volumenTidal);
		CO2Arterialet = (EditText) findViewById(R.id.CO2Arterial);
		CO2Expiradoet = (EditText) findViewById(R.id.CO2Expirado);
		
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);

		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		
		tv = (TextView) findViewById(R.id.mc_result);

		
		SharedPreferences prefs;
		prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
				Activity.MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor",
				"valorPorDefecto");

		
		// Todo lo que son EditTexts se comprueba que están dentro de rango.
		volumenTidalet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when the field loses focus, so a value that is typed but
				// never left is checked only by the calculate button.
				if (hasFocus == false) {
					// An empty or non-numeric entry makes Float.parseFloat throw, and the catch
					// shows the same out-of-range alert as a value outside 10–1000.
					try {
						float volumenTidal = Float.parseFloat(volumenTidalet
								.getText().toString());
						// comprobarCalculo is inclusive at both ends: 10 and 1000 pass, while 9.5
						// and 1000.5 trigger the alert.
						if (!comprobarCalculo(10,1000,volumenTidal)) {
							Crouton.showText(
									EspacioMuertoAlveolarActivity.this,
									"El valor Volumen tidal est\u00e1 fuera de rango. \n Rango v\u00e1lido: 10-1000 mL",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(EspacioMuertoAlveolarActivity.this,
								"El valor Volumen tidal est\u00e1 fuera de rango. \n Rango v\u00e1lido: 10-1000 mL",
								Style.ALERT);
					}
				}
			}
		});
		
		CO2Arterialet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					try {
						float CO2Arterial = Float.parseFloat(CO2Arterialet
								.getText().toString());
						// The arterial CO2 field uses 1–100 mmHg. The same bounds are repeated in
						// the button handler, so both places must change together.
						if (!comprobarCalculo(1,100,CO2Arterial)) {
							Crouton.showText(
									EspacioMuertoAlveolarActivity.this,
									"El valor Presi\u00f3n de CO2 arterial est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-100 mmHg",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(EspacioMuertoAlveolarActivity.this,
								"El valor Presi\u00f3n de CO2 arterial est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-100 mmHg",
								Style.ALERT);
					}
				}
			}
		});
		
		CO2Expiradoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					try {
						float CO2Expirado = Float.parseFloat(CO2Expiradoet
								.getText().toString());
						if (!comprobarCalculo(1,100,CO2Expirado)) {
							Crouton.showText(
									EspacioMuertoAlveolarActivity.this,
									"El valor Presi\u00f3n de CO2 expirado est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-100 mmHg",
									Style.ALERT);
						}
					} catch (Exception e) {
						Crouton.showText(EspacioMuertoAlveolarActivity.this,
								"El valor Presi\u00f3n de CO2 expirado est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-100 mmHg",
								Style.ALERT);
					}
				}
			}
		});
		
		
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Esconde el teclado del móvil.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before parsing, so it closes even when the input turns
				// out to be invalid.
				imm.hideSoftInputFromWindow(
						volumenTidalet.getWindowToken(), 0);

				// Float.parseFloat throws on any empty field, which lands in the catch and
				// replaces the result with a prompt to fill every field. Range errors are reported
				// separately by the else branch.
				try {
					float volumenTidal = Float.parseFloat(volumenTidalet.getText()
							.toString());
					float CO2Arterial = Float.parseFloat(CO2Arterialet.getText()
							.toString());
					float CO2Expirado = Float.parseFloat(CO2Expiradoet.getText()
							.toString());

					// All three ranges must hold before the formula runs. The lower bound of 1 on
					// arterial CO2 also keeps the divisor in the formula above zero.
					if (comprobarCalculo(10,1000,volumenTidal) && comprobarCalculo(1,100,CO2Arterial) && comprobarCalculo(1,100,CO2Expirado)) {
						// Fórmula de cálculo del cálculo.
						result = (CO2Arterial-CO2Expirado)*volumenTidal/CO2Arterial;

						// Example: VT 500 mL, arterial CO2 40 mmHg and expired CO2 30 mmHg give
						// (40 − 30) × 500 / 40 = 125, shown as 125.00 followed by a new line and
						// mL.
						tv.setText("El resultado es: " + df.format(result)
								+ "\n " + unidad);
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
	 * Returns false only when valor lies below rangoMenor or above rangoMayor, so the bounds
	 * themselves count as valid.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor,
			float valor) {
		boolean valido = true;
		if(valor<rangoMenor || valor>rangoMayor)
			valido= false;
		return valido;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons(); // Al salir de la actividad se cierra la
											// notificación crouton sobre error
											// en EditText fuera de rango.
	}

}
