/*
 * Single-field calculator that turns an HbA1c percentage into an estimated average glucose in
 * mg/dL. The calculate button hides the keyboard, parses the field, and shows 28.7 × value − 46.7
 * with two decimals and an approximate-accuracy note. An empty or non-numeric entry shows a prompt
 * instead. No range check is applied, so any number, including zero or negatives, produces a
 * result.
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

public class DiabetesGlucosaActivity extends Activity{
	
	Button btn;
	TextView tv;
	/**
	 * Fixed two-decimal output whose separator follows the device locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	String unidad = "mg/dL";
	private EditText glucosa;
	private TextView cabecera_tv, texto1_tv, textounidades1_tv;
	float result;
	LinearLayout backGround;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//Ponemos el layout
		setContentView(R.layout.z_calc_62);
		//Para que no se saque el teclado al salir a otra activity
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		    
			glucosa=(EditText) findViewById(R.id.glucosa);
	
			cabecera_tv = (TextView) findViewById(R.id.cabecera);
			texto1_tv = (TextView) findViewById(R.id.texto1);		
			textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		
	


			tv = (TextView) findViewById(R.id.mc_result);

			btn = (Button) findViewById(R.id.calcular);

	        //Cogemos las preferencias, ahora solo me interesa el color de fondo
	        SharedPreferences settingsGeneral = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
	        String colorfondo = settingsGeneral.getString("backGroundColor", "valorPorDefecto");
	        

			

			btn.setOnClickListener(new View.OnClickListener() {


					public void onClick(View view) {
					      					
					      					//Ocultamos el teclado tras pulsar el botón
					      					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					      					// Uses the input field's window token to close the
					      					// keyboard before the result is written.
					      					imm.hideSoftInputFromWindow(glucosa.getWindowToken(), 0);


					      					try {
					      	 				// parseFloat throws on blank or non-numeric text,
					      	 				// which sends control to the catch below.
					      	 				float glucosaf = Float.parseFloat(glucosa.getText().toString());
					           	 					// Example: 7 gives 28.7 × 7 − 46.7 = 154.2, shown as
					           	 					// "154.20 mg/dL"; inputs below about 1.63 give a
					           	 					// negative result.
					           	 					result = (float) (28.7*glucosaf-46.7);
					           	 					tv.setText("El resultado es: "+df.format(result) + " " + unidad + 
					           	 							"\nExactitud aproximada 85%");	
	      	 				
					      	      	   } catch (Exception e) {
					      	      		   // Reached only when parsing fails; any previous result
					      	      		   // text is replaced.
					      	      		   tv.setText("Rellene todos los campos.");
					      	      	   }
					      				
					      			

									}
			});	  	         


	
}

	public void onResume() {
		super.onResume();

		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
