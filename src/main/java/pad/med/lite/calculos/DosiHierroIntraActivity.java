/*
 * Computes a dose in mg from weight and hemoglobin when the button is pressed. onCreate binds the
 * views, then the click listener hides the keyboard, parses both fields and writes either the
 * formatted result or an error message into the result view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class DosiHierroIntraActivity extends Activity {
	TextView tv;
	Button btn;

	LinearLayout backGround;
	private EditText pesoet;
	private EditText hemoglobinaet;

	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textoUnidades1_tv;
	private TextView textoUnidades2_tv;
	
	/**
	 * Overwritten on each successful click and read only to build the result text.
	 */
	float result;
	String unidad="mg";
	
	DecimalFormat df = new DecimalFormat("0.00");//Defino q el resultado va a tener al menos una cifra entera y 2 decimales


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_77);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		textoUnidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textoUnidades2_tv = (TextView) findViewById(R.id.textounidades2);

		pesoet = (EditText) findViewById(R.id.peso);
		hemoglobinaet = (EditText) findViewById(R.id.hemoglobina);

		tv =(TextView)findViewById(R.id.mc_result); 

		btn=(Button)findViewById(R.id.calcular);

		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String color =                 settings.getString("backGroundColor", "valorPorDefecto");

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//Escondemos el keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any view in the window can supply the token, so the weight field's token hides
				// the keyboard whatever field has focus.
				imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0); 

				try { //Lanza excepciones al pasar a números si están vacios o si he puesto un símbolo

					float peso = Float.parseFloat(pesoet.getText().toString());
					float hemoglobina = Float.parseFloat(hemoglobinaet.getText().toString());

					
					// Worked example: weight 70 and hemoglobin 10 give 500 + 2.4 × 70 × 5 = 1340,
					// shown as "1340.00 mg". A hemoglobin above 15 makes the second term negative,
					// so the result drops below 500.
					result = (float) (500+2.4*peso*(15-hemoglobina));    

					tv.setText("El resultado es: " + df.format(result) + "\n" + " " + unidad); 

				} catch (Exception e) {
					// One empty or non-numeric field is enough to show this message instead of a
					// result.
					tv.setText("Rellene todos los campos.");
				}

			}
		});

	}
}
