/*
 * Suggests whether microcytosis points to thalassaemia or iron deficiency from three values:
 * hemoglobin, red-cell count in millions and mean corpuscular volume. Nothing is checked on focus.
 * When the calculate button is pressed, it hides the keyboard, parses the three fields and
 * compares 5 × hemoglobin + red-cell count against the volume, then writes one of two fixed
 * explanatory texts. No range checks are applied, so any parseable number is accepted.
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

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class DetOrigMicrotActivity extends Activity{
	
	Button btn;
	TextView tv;
	private EditText Hbet, Het, VCMet;
	private TextView cabecera_tv,  texto1_tv, texto2_tv, texto3_tv, textounidades1_tv, textounidades2_tv;
	/**
	 * Stores the 5 × Hb + count score from the last click; it is compared against the volume right
	 * after being set.
	 */
	float result;
	LinearLayout backGround;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//Ponemos el layout
		setContentView(R.layout.z_calc_64);
		//Para que no se saque el teclado al salir a otra activity
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		    
			Hbet=(EditText) findViewById(R.id.Hb);
			Het=(EditText) findViewById(R.id.H);
			VCMet=(EditText) findViewById(R.id.VCM);
			
			cabecera_tv = (TextView) findViewById(R.id.cabecera);
			texto1_tv = (TextView) findViewById(R.id.texto1);
			texto2_tv = (TextView) findViewById(R.id.texto2);
			texto3_tv = (TextView) findViewById(R.id.texto3);			
			textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
			textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
			


			tv = (TextView) findViewById(R.id.mc_result);

						

	        //Cogemos las preferencias, ahora solo me interesa el color de fondo
	        SharedPreferences settingsGeneral = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
	        String colorfondo = settingsGeneral.getString("backGroundColor", "valorPorDefecto");
	        

			
	        tv = (TextView)findViewById(R.id.mc_result);
					
	      			btn = (Button) findViewById(R.id.calcular);
	      			btn.setOnClickListener(new View.OnClickListener() {


	      				public void onClick(View view) {
	      					
	      					//Ocultamos el teclado tras pulsar el botón
	      					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	      					// The hemoglobin field's window token stands for the whole window, so
	      					// the keyboard closes whichever field was being edited.
	      					imm.hideSoftInputFromWindow(Hbet.getWindowToken(), 0);


	      					// An empty or non-numeric field throws in parseFloat, and the catch
	      					// replaces the result with the fill-in prompt.
	      					try {
	      	 				float hemoglobina = Float.parseFloat(Hbet.getText().toString());
	      	 				float hematies = Float.parseFloat(Het.getText().toString());
	      	 				float volumen = Float.parseFloat(VCMet.getText().toString());
	      				
	      	 					// Example: Hb 10 and 5 million cells give 55; with volume 70 the
	      	 					// score is lower, so the iron-deficiency text is shown. A score
	      	 					// equal to the volume counts as thalassaemia because the test is
	      	 					// >=.
	      	 					result = 5*hemoglobina+hematies;
	      	 					if (result>=volumen){
	      	 						// Both messages carry the same rule note; only the leading
	      	 						// suggestion differs, so edits to the note must be made in
	      	 						// both strings.
	      	 						tv.setText("Sugiere presencia de talasemia. Nota: Cuando el cómputo de (Hemoglobina x5)+ Número de millones de hematíes >= Volumen Corpuscular, sugiere presencia de talasemia, y cuando es menor, sugiere ferropenia. England JM, Fraser PM. Differentiation of iron deficiency from thalassaemia trait by routine blood count Lancet 1973; 449-52.");
	      	 					}
	      	 					else {
	      	 					tv.setText("Sugiere presencia de ferropenia. Nota: Cuando el cómputo de (Hemoglobina x5)+ Número de millones de hematíes >= Volumen Corpuscular, sugiere presencia de talasemia, y cuando es menor, sugiere ferropenia. England JM, Fraser PM. Differentiation of iron deficiency from thalassaemia trait by routine blood count Lancet 1973; 449-52.");}
	      	 				} catch (Exception e) {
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
		// No Crouton alerts are raised on this screen, so nothing needs cancelling here.
		super.onDestroy();
	}
}
