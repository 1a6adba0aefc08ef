/*
 * Computes the PaO2/FiO2 oxygenation ratio from two numeric fields when the calculate button is
 * pressed, and writes the result with a graded interpretation into the result view. FiO2 is typed
 * as a percentage and divided by 100 before PaO2 is divided by it. The ratio is then classed by
 * two cut-offs, 200 and 300. Any field that cannot be parsed makes the listener show a
 * fill-in-all-fields message instead.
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

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class RatioLesionPulmonarActivity extends Activity{



	/** Views **/
	private EditText PaO2et;
	private EditText FiO2et;
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private TextView mensaje_tv;
	TextView tv;
	private Button btn;
	/**
	 * Holds the most recently computed ratio; each button press overwrites it.
	 */
	float result;
	DecimalFormat df;

	/** Views end **/

	public RatioLesionPulmonarActivity() {
		super();
		// Built once here and reused by every click, so each result is shown with exactly two
		// decimal places.
		df = new DecimalFormat("0.00");

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_73);

		// Keeps the soft keyboard closed when the screen opens, so it appears only once the user
		// taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/**Acciones a realizar para mostrar texto en pantalla**/
		/** Views **/
		PaO2et = (EditText) findViewById(R.id.PaO2);
		FiO2et = (EditText)findViewById(R.id.FiO2);
		cabecera_tv = (TextView)findViewById(R.id.cabecera);
		texto1_tv = (TextView)findViewById(R.id.texto1);
		texto2_tv = (TextView)findViewById(R.id.texto2);
		textounidades1_tv = (TextView)findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
		tv = (TextView)findViewById(R.id.mc_result);
		mensaje_tv = (TextView)findViewById(R.id.mensaje);
		btn = (Button)findViewById(R.id.calcular);

		SharedPreferences prefs;
		prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor", "valorPorDefecto");

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// Obtenemos un gestor para visualizar el teclado.
				InputMethodManager imm =
						(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Aqui ocultamos el teclado.
				imm.hideSoftInputFromWindow(FiO2et.getWindowToken(), 0);

				// An empty or non-numeric field makes parseFloat throw, which jumps to the catch
				// below before anything is computed or shown.
				try {
					float FiO2 = Float.parseFloat(FiO2et.getText().toString());
					float PaO2 = Float.parseFloat(PaO2et.getText().toString());
					// La FiO2 se introduce en porcentaje
					FiO2 = FiO2/100.0F;
					result = PaO2/FiO2;



					// The cut-offs use strict less-than, so a ratio of exactly 200 takes the
					// second branch and exactly 300 takes the last one; the example ratio of 250
					// lands in the second branch.
					if(result <200)
						tv.setText("Resultado: " +
								df.format(result) +
								"\n Considerar Distres Respiratorio del Adulto:");
					else if(result <300)
						tv.setText("Resultado: " +
								df.format(result) +
								"\n Considerar Lesion Pulmonar Aguda:");
					
					else
						tv.setText("Resultado: " +
					df.format(result) + "\n Una ratio "
							+ ">300 no sugiere Lesión Pulmonar Aguda:");


				} catch (Exception e) {
					// Shown for any parse failure, replacing whatever result was displayed before.
					tv.setText("Rellene todos los campos.");
				}
			}



		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
