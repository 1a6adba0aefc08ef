/*
 * Works out a negative likelihood ratio from sensitivity and specificity typed as percentages.
 * Each field is checked when it loses focus, and a Crouton alert appears if the value is
 * non-numeric or outside 1–100. The calcular button hides the keyboard, parses both fields again
 * and checks both ranges. It then computes (1 − sensitivity/100) / (specificity/100) and writes
 * the ratio with two decimals plus an explanation into the result view. If a field is out of
 * range, an error text is shown instead. If parsing fails, a "fill in all fields" text is shown.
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

public class CocienteProbabilidadNegativaActivity extends Activity {
	
	Button btn;
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private EditText sensibilidadet;
	private EditText especifidadet;
	float result;
	String unidad = "";
	/**
	 * Always prints two decimals, using the default locale's decimal separator.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	TextView tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_42);
		
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		sensibilidadet = (EditText) findViewById(R.id.sensibilidad);
		especifidadet = (EditText) findViewById(R.id.especifidad);
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		tv = (TextView) findViewById(R.id.mc_result);
		
		//Para la seleccion del color de fondo del usuario.
	    SharedPreferences settings  = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		settings.getString("backGroundColor", "valorPorDefecto");  
		
		// Runs only when the field loses focus; an empty or non-numeric entry throws while parsing
		// and gets the same out-of-range alert as a bad number.
		sensibilidadet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					try {
						float sensibilidad = Float.parseFloat(sensibilidadet.getText().toString());
						if(!comprobarCalculo(1, 100, sensibilidad))
							Crouton.showText(CocienteProbabilidadNegativaActivity.this, "El valor Sensibilidad "+"está fuera de rango."+" \n Rango válido: 1-100", Style.ALERT);
					} catch (Exception e) {
						Crouton.showText(CocienteProbabilidadNegativaActivity.this, "El valor Sensibilidad "+"está fuera de rango."+" \n Rango válido: 1-100", Style.ALERT);			}
				}
				}
		});
		
		especifidadet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					try {
						float especifidad = Float.parseFloat(especifidadet.getText().toString());
						if(!comprobarCalculo(1, 100, especifidad))
							Crouton.showText(CocienteProbabilidadNegativaActivity.this, "El valor Especificidad "+"está fuera de rango."+" \n Rango válido: 1-100", Style.ALERT);
					} catch (Exception e) {
						Crouton.showText(CocienteProbabilidadNegativaActivity.this, "El valor Especificidad "+"está fuera de rango."+" \n Rango válido: 1-100", Style.ALERT);			}
				}
				}
		});
		
		tv = (TextView) findViewById(R.id.mc_result);    
	    btn = (Button) findViewById(R.id.calcular);
	    
	    
	    
		
		 btn.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		    	public void onClick(View v) {
		    		
		    		
		    		// A view's window token identifies its whole window, so passing the
		    		// sensitivity field closes the keyboard whichever field had focus.
		    		InputMethodManager imm = (InputMethodManager)getSystemService(
		    			      INPUT_METHOD_SERVICE);
		    			imm.hideSoftInputFromWindow(sensibilidadet.getWindowToken(), 0);
		    		
		    		
		    		try{
		    		
	    			  //(1 - Sensibilidad) / Especificidad, con ambos valores en porcentaje
	    			  float sensibilidad = Float.parseFloat(sensibilidadet.getText().toString());
	    			  float especifidad = Float.parseFloat(especifidadet.getText().toString());
	    			  
	    			  // Both values are checked again here because the focus alerts only warn and
	    			  // do not stop the button from being pressed.
	    			  if(comprobarCalculo(1, 100, sensibilidad) && comprobarCalculo(1, 100, especifidad)){
	    			  
	    			  
	    			  //1 - (sensibilidad)
		    		  result = 1 - sensibilidad / 100;
		    		  
		    		  //result / especifidad
		    		  result = result/(especifidad / 100);
				
	    			  
	    			  tv.setText("El resultado es: " + df.format(result)+ " " + unidad + "\nEl cociente de probabilidad negativo indica cuánto " +
		    				  "más frecuente es el resultado negativo entre los" +  
		    		  			" enfermos que entre los sanos.");
	    			  }
	    			  
	    			  else{
	    				  tv.setText("Hay errores en los datos introducidos.");
	    			  }
	    		  
		    	}
		    		  catch(Exception e){
	    			  tv.setText("Rellene todos los campos.");
	    		  } 
		    	}
		    });
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * The range is inclusive at both ends, so 1 and 100 are accepted, while 0.5 or 100.1 are
	 * rejected.
	 */
	private boolean comprobarCalculo(double rangoMenor, float rangoMayor,
			float valor) {
		if (valor < rangoMenor || valor > rangoMayor)
			return false;
		return true;
		
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Drops any alerts still queued or on screen so none appear after the activity is gone.
		Crouton.cancelAllCroutons();
	}
	
}
