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

/**
 * Computes the specificity, VN/(VN+FP) as a percentage, from the VN and FP fields and shows it with
 * two decimals. The inputs are not range-checked.
 */
public class EspecificidadActivity extends Activity {

	private EditText VNet, FPet;
	Button btn;
	float result;
	private float especificidad;
	private TextView cabecera_tv, texto1_tv, texto2_tv;
	TextView tv; // Cuadro en el query se muestra la respuesta del cálculo.
	String unidad = "%"; // Unidades en las que se muestra el resultado.
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_56);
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

		VNet = (EditText) findViewById(R.id.VN);
		FPet = (EditText) findViewById(R.id.FP);

		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);

		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);

		SharedPreferences prefs;
		prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
				Activity.MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor",
				"valorPorDefecto");

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Esconde el teclado del móvil.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard so that the result text is not covered.
				imm.hideSoftInputFromWindow(VNet.getWindowToken(), 0);

				try {
					float VN = Float.parseFloat(VNet
							.getText().toString());
					float FP = Float.parseFloat(FPet.getText()
							.toString());

					// Fórmula de cálculo del cálculo.
					especificidad = VN / (VN + FP) * 100;
					
					// No se comprueba que esté fuera de rangos.
					tv.setText("Especificidad = " + df.format(especificidad)
						+ unidad);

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
	}

}
