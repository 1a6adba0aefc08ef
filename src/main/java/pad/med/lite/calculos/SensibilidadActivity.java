/*
 * Computes sensitivity as a percentage: VP divided by the sum of VP and FN, times 100. onCreate
 * binds the two count fields and wires the calculate button. The button hides the keyboard, parses
 * both fields and writes the formatted percentage with an explanatory sentence, or a fill-in
 * message if either field fails to parse. No range check is applied to the inputs.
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

public class SensibilidadActivity extends Activity {
	
	Button btn;
	TextView tv;
	float result;  
	String unidad = "%";
	private EditText VPet;
	private EditText FNet;
	
	/**
	 * Last computed percentage; it is set and read only inside the click handler.
	 */
	private float sensibilidad;
	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	
	//formatear resultado final a 2 decimales
	DecimalFormat df = new DecimalFormat("0.00");
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		  
		    super.onCreate(savedInstanceState);
			setContentView(R.layout.z_calc_53);
			
			//mantiene oculto el teclado al abrir la pantalla
			 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			

			VPet = (EditText)findViewById(R.id.VP);
			FNet = (EditText)findViewById(R.id.FN);
			
			cabecera_tv = (TextView)findViewById(R.id.cabecera);
			texto1_tv = (TextView)findViewById(R.id.texto1);
			texto2_tv = (TextView)findViewById(R.id.texto2);
			tv = (TextView)findViewById(R.id.mc_result);
			btn = (Button) findViewById(R.id.calcular);
			
			//obtenemos preferencias background
	        SharedPreferences myPrefs = this.getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
	        myPrefs.getString("backGroundColor", "valorPorDefecto");
	        
	        

			//boton calcular en la activity
			btn.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View arg0) 
	            {
	            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	    // Any view's window token identifies the activity window, so this hides the
	        	    // keyboard whichever field was being edited.
	        	    imm.hideSoftInputFromWindow(VPet.getWindowToken(), 0);
	            	
	        		try{
	            		//cogemos el contenido del EditText a traves de su id y lo pasamos a float
	            		float VP = Float.parseFloat(VPet.getText().toString());
	            		// Example: VP 45 and FN 5 give 45 / 50 × 100 = 90.00%. Float division
	            		// never throws, so VP and FN both 0 give NaN instead of reaching the
	            		// catch.
	            		float FN = Float.parseFloat(FNet.getText().toString());
	            		
      		
	            		//realizamos el calculo
	            		sensibilidad = (VP / (VP + FN)) * 100;
	           	            		
						//mostramos el resultado por pantalla
	                    tv.setText("Sensibilidad = " + df.format(sensibilidad) + unidad + "\n La sensibilidad indica la capacidad de la prueba para detectar los casos. Nos indica el porcentaje de enfermos que se detectan del 100% de los existentes.");
	            		
	            		
	            	}
	            	//saltará excepción si no se rellenan todos los campos
	            	catch(Exception nfe){
	            		// Reached when either field is empty or not a number.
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
	    	// No Crouton alerts are used on this screen, so only the superclass cleanup runs.
	    	super.onDestroy();
	    }

}
