package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

/**
 * Ratio calculator. Unlike the other calculators, it has no focus-change range checks and does not
 * validate ranges before computing.
 */
public class AclaramientoRenalAmilasaCreatininaActivity extends Activity {
	private EditText Aoet, Croet, Aset, Crset;
	private TextView cabecera_tv, texto1_tv, texto2_tv, texto3_tv,texto4_tv;
	TextView tv;
	float result;
	Button btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_65);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// referenciar a las EditText
		Aoet = (EditText) findViewById(R.id.Ao);
		// The order matters: v1 is amylase in urine, v2 is amylase in blood, v3 is creatinine in
		// urine and v4 is creatinine in blood.
		Croet = (EditText) findViewById(R.id.Cro);
		Aset = (EditText) findViewById(R.id.As);
		Crset = (EditText) findViewById(R.id.Crs);

		// referenciar a los textview
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		texto4_tv = (TextView) findViewById(R.id.texto4);
		tv = (TextView) findViewById(R.id.mc_result);

		SharedPreferences preferences = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String colorFondo;
		colorFondo = preferences.getString("backGroundColor", "valorPorDefecto");

		tv = (TextView) findViewById(R.id.mc_result);

		// obtener referencia al botón, a través del id definido en el XML
		btn = (Button) findViewById(R.id.calcular);

		// esta es la acción al tocar el botón
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// ocultamos el teclado del dispositivo despues de apretar el
				// botón de la calculadora y mostrar los resultados
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(Aoet.getWindowToken(), 0);

				// If any field is empty or non-numeric, parseFloat throws and the message asks the
				// user to fill in every field.
				try {
					float v1 = Float.parseFloat(Aoet.getText().toString());
					float v2 = Float.parseFloat(Aset.getText().toString());
					float v3 = Float.parseFloat(Croet.getText().toString());
					float v4 = Float.parseFloat(Crset.getText().toString());

					// (Am.orina mg/dl*creat.sangre mg/dl)/(am.sangre mg/dl*creat.orina)×100 
					result = (v1 * v4) / (v2 * v3) * 100;												

					// Valor<1 ==> Sugiere macroamilasemia
					if (result<1){
						tv.setText("Sugiere macroamilasemia");
					}
					// Valor 1-5 ==> Valor Normal
					if ((result>=1) && (result <= 5)){
						tv.setText("Valor Normal");
					}
					// Valor>5 ==> Sugiere pancreatitis aguda (También elevado en quemados, ceatoacidosis, tumores de pancreas, insuficiencia renal, hepatitis alcohólica, intervenciones quirúrgicas)
					if (result>5){						
						tv.setText("Sugiere pancreatitis aguda(También elevado en quemados,ceatoacidosis,tumores de pancreas,insuficiencia renal,hepatitis alcohólica,intervenciones quirúrgicas)");
					}
					// Amilasa en sangre o creatinina en orina 0: la división no da un valor
					if ((v2 == 0) || (v3 == 0)){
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Limpia la pila de los crouton creados cuando no los necesitamos más
		Crouton.cancelAllCroutons();
	}

}
