/*
 * Computes the serum–ascites albumin gradient, serum albumin minus ascitic-fluid albumin in g/dL,
 * and classifies it against 1.1. Both fields validate themselves on focus loss and show a Crouton
 * alert for non-numeric or out-of-range text: 1–10 for serum and 0–999999 for fluid. The Calcular
 * button re-parses both fields and rechecks the same ranges through comprobarCalculo. It then
 * writes into mc_result either the gradient with one of two lists of causes, or an error message.
 * The ranges are repeated in each listener and in the click handler, so both copies must be
 * changed together.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

public class GradienteSeroasciticoActivity extends Activity {
	
	/**
	 * The only two inputs; the gradient depends on nothing else.
	 */
	private EditText AlbuminaSueroet, AlbuminaLiquidoet;
	private TextView cabecera_tv, texto1_tv, texto2_tv, textounidades1_tv, textounidades2_tv;

	Button btn;
	TextView tv;
    /**
     * Last computed gradient; it is negative when the fluid albumin exceeds the serum albumin.
     */
    float result;
	String unidad = "g/dL";
	/**
	 * Two decimals, the same precision the 1.1 threshold below rounds to.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z_calc_11);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		AlbuminaSueroet = (EditText) findViewById(R.id.AlbuminaSuero);
		AlbuminaLiquidoet = (EditText) findViewById(R.id.AlbuminaLiquido);
		
	    cabecera_tv = (TextView)findViewById(R.id.cabecera);
	    texto1_tv = (TextView)findViewById(R.id.texto1);
	    texto2_tv = (TextView)findViewById(R.id.texto2);
	    
	    textounidades1_tv = (TextView)findViewById(R.id.textounidades1);
	    textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
	    
	    // Shared output view for both classifications and both error messages.
	    tv = (TextView) findViewById(R.id.mc_result);
	    
		SharedPreferences preferences = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		preferences.getString("backGroundColor", "valorPorDefecto");
	    
	    // Checked only when focus leaves the field; an empty or non-numeric value throws in
	    // parseFloat and gets the same alert as a number outside 1–10.
	    AlbuminaSueroet.setOnFocusChangeListener(new OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (!hasFocus) {
					try {
						float AlbuminaSuero = Float.parseFloat(AlbuminaSueroet.getText().toString());
						if (!comprobarCalculo(1.0f, 10.0f, AlbuminaSuero)) {
	        	    	    Crouton.showText(GradienteSeroasciticoActivity.this, "El valor Albumina en suero est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-10 ", Style.ALERT);
						}
					} catch (Exception e) {
        	    	    Crouton.showText(GradienteSeroasciticoActivity.this, "El valor Albumina en suero est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-10 ", Style.ALERT);
					}
	            }
	        }
	    });
	    
	    AlbuminaLiquidoet.setOnFocusChangeListener(new OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            if (!hasFocus) {
					try {
						float AlbuminaLiquido = Float.parseFloat(AlbuminaLiquidoet.getText().toString());
						// The upper bound of 999999 leaves this field limited only by its lower
						// bound of 0.
						if (!comprobarCalculo(0.0f, 999999.0f, AlbuminaLiquido)) {
	        	    	    Crouton.showText(GradienteSeroasciticoActivity.this, "El valor Albumina en l\u00edquido asc\u00e9tico est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-999999 ", Style.ALERT);
						}
					} catch (Exception e) {
        	    	    Crouton.showText(GradienteSeroasciticoActivity.this, "El valor Albumina en l\u00edquido asc\u00e9tico est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-999999 ", Style.ALERT);
					}
	            }
	        }
	    });
	    
	    tv = (TextView) findViewById(R.id.mc_result);
	    
		btn = (Button) findViewById(R.id.calcular);       
		btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                    // Hides the keyboard first; the serum field's token only identifies this
                    // window.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(AlbuminaSueroet.getWindowToken(), 0);
                    
                    try{
                    	
	                    // Empty or non-numeric text in either field throws here and ends in the
	                    // catch that asks for all fields to be filled.
	                    float AlbuminaSuero= Float.parseFloat(AlbuminaSueroet.getText().toString());
	                    float AlbuminaLiquido= Float.parseFloat(AlbuminaLiquidoet.getText().toString());
	                    	
	                    	// Both checks must pass; any failure shows the generic error and no
	                    	// gradient.
	                    	if (comprobarCalculo(1.0f, 10.0f, AlbuminaSuero) 
	                    			&& comprobarCalculo(0.0f, 999999.0f, AlbuminaLiquido))  {                         	
	                            	// Examples: 3.5 − 2.0 = 1.5 gives Math.round(150) = 150, the
	                            	// first branch; 3.0 − 1.95 ≈ 1.05 gives 105, the second; 2.0 −
	                            	// 3.0 = −1.0 gives −100, also the second. Within the accepted
	                            	// ranges, result × 100 stays between about −1e8 and 1000, well
	                            	// inside int.
	                            	result = (AlbuminaSuero - AlbuminaLiquido);               		 	
	                    		    
	                            	// A difference of exactly 1.1 or more takes the
	                            	// portal-hypertension branch. The comparison is made on the
	                            	// difference rounded to the two decimals shown, so a typed
	                            	// difference of 1.1 lands there despite float rounding.
	                            	if( Math.round(result * 100) >= 110 ){                	                                                                    	
		                    	        
		                        	    // Shows the gradient, its unit and the causes listed for a
		                        	    // high gradient, each on its own line.
		                        	    tv.setText("El resultado es: " + df.format(result) + "\n " +
		                        	                unidad + "\n " +
		                        	                "Hipertensi\u00f3n portal y ascitis transudativa: " +
		                        	    			"Cirrosis, hepatitis alcoh\u00f3lica, insuficiencia cardiaca congestiva, h\u00edgado metast\u00e1sico masivo, oclusi\u00f3n vascular, h\u00edgado graso del embarazo, mixedema.");
			                      	  } 
	                            	else if( Math.round(result * 100) < 110 ){                	                                                                    	
		                    	        
		                        		tv.setText("El resultado es: " + df.format(result) + "\n " + 
		                        					unidad + "\n " +
		                        					"Ausencia de hipertensi\u00f3n portal y ascitis exudativa: " +  
		                        					"Carcinomatosis peritoneal, TBC peritoneal, pancreatitis, serositis, s\u00edndrome nefr\u00f3tico, obstrucci\u00f3n/ infarto intestinal, perforaci\u00f3n.");
			                      	  }  
	                    		                	   		    
	                        } else { 
	                    		tv.setText("Hay errores en los datos introducidos.");
	                        }
                    } catch(Exception ex){   
                    	tv.setText("Rellene todos los campos.");
	                    
                    }
                    
            }});            

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Inclusive at both ends: for serum albumin, 1.0 and 10.0 pass and 0.99 fails.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor){
		boolean bien = true;
		
		if (valor<rangoMenor){
			bien = false;
		} else if (valor>rangoMayor){
			bien = false;
		}
		return bien;
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Make sure to explicitly cancel any remaining croutons when your Activity is destroyed:
        Crouton.cancelAllCroutons();

 
    } 
}
