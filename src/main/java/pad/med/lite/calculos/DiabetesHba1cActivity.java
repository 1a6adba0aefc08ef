/*
 * Single-field calculator that reads the Hba1c field and shows (46.7 + value) / 28.7 as a
 * percentage with two decimals, followed by an approximate-accuracy note. Only the calculate
 * button does work: it hides the keyboard, parses the field, and writes the result or a fill-in
 * prompt when parsing fails. No range limits are applied.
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

public class DiabetesHba1cActivity extends Activity{
	
	Button btn;
	TextView tv;
	/**
	 * Two fixed decimals, so 7 prints as "7.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	String unidad = "%";
	private EditText Hba1c;
	private TextView cabecera_tv, texto1_tv, textounidades1_tv;
	float result;
	LinearLayout backGround;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//Ponemos el layout
		setContentView(R.layout.z_calc_61);
		//Para que no se saque el teclado al salir a otra activity
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		    
			Hba1c=(EditText) findViewById(R.id.Hba1c);
	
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
					      					imm.hideSoftInputFromWindow(Hba1c.getWindowToken(), 0);


					      					try {
					      	 				// Blank or non-numeric input throws here and the catch
					      	 				// shows the fill-in prompt.
					      	 				float Hba1cf = Float.parseFloat(Hba1c.getText().toString());
					           	 					// Example: entering 154.2 gives (46.7 + 154.2) /
					           	 					// 28.7 = 7.0, shown as "Hba1c 7.00 %"; entering 7
					           	 					// gives 53.7 / 28.7 ≈ 1.87.
					           	 					result = (float) ((46.7+Hba1cf)/28.7);
					           	 					tv.setText("Hba1c "+df.format(result) + " " + unidad 
					           	 							   + "\nExactitud aproximada 85%");	
	      	 				
					      	      	   } catch (Exception e) {
					      	      		   // Replaces any earlier result when the field could not
					      	      		   // be parsed.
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
