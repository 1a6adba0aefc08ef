/*
 * Computes a MELD score from creatinine, bilirubin and INR, rounds it to a whole number and
 * reports a three-month mortality band. Each of the three fields validates itself when it loses
 * focus and raises a Crouton alert for unparseable or out-of-range input. The calculate button
 * then parses all three and checks the same ranges through comprobarCalculo. Only if all three
 * pass does it apply the log formula and pick the message from the rounded score. Every outcome,
 * including errors, is written into the single result TextView.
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

public class ScoreMELDActivity extends Activity {
	
	Button btn;
	TextView tv;
	/**
	 * Holds the rounded score; Math.round gives an int that is stored here as a float, so the band
	 * comparisons and df formatting work on a whole number.
	 */
	float result;  
	/**
	 * Label printed between the rounded score and the mortality message.
	 */
	String unidad = "Score MELD.";
	private EditText creatinaet;
	private EditText bilirubinaet;
	private EditText INRet;
	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView texto4_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	
	//formatear resultado final sin decimales
	DecimalFormat df = new DecimalFormat("0");
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		  
		    super.onCreate(savedInstanceState);
			setContentView(R.layout.z_calc_40);
			
			//mantiene oculto el teclado al abrir la pantalla
			 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			

			creatinaet = (EditText)findViewById(R.id.creatina);
			bilirubinaet = (EditText)findViewById(R.id.bilirubina);
			INRet = (EditText)findViewById(R.id.INR);
			
			cabecera_tv = (TextView)findViewById(R.id.cabecera);
			texto1_tv = (TextView)findViewById(R.id.texto1);
			texto2_tv = (TextView)findViewById(R.id.texto2);
			texto3_tv = (TextView)findViewById(R.id.texto3);
			texto4_tv = (TextView)findViewById(R.id.texto4);
			textounidades1_tv = (TextView)findViewById(R.id.textounidades1);
			textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
			tv = (TextView)findViewById(R.id.mc_result);
			
			//obtenemos preferencias background
	        SharedPreferences myPrefs = this.getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
	        myPrefs.getString("backGroundColor", "valorPorDefecto");
	        
	        /******************************************************************************/	        	
	        /* set todos los valores con campos de entrada
	        /*****************************************************************************/
	        
	        //Overlay cuando FocusChange en CreatinaEt
	        creatinaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {                         

	            @Override                         
	            public void onFocusChange(View v, boolean hasFocus) {                             

	                // Only losing focus triggers the check; a parse failure and a range failure
	                // share one alert text.
	                if(hasFocus == false){
	                	try{
	                		float creatina = Float.parseFloat(creatinaet.getText().toString());
	                		// Creatinine below 0.1 is rejected both here and at calculation time.
	                		if (comprobarCalculo(0.1,50, creatina)==false){
	                			Crouton.showText(ScoreMELDActivity.this, "El valor Creatinina (mg/dL) está fuera de rango. \n Rango válido: 0,1-50", Style.ALERT);
	                		}
	                		}
	                		catch(Exception ex){
	                			Crouton.showText(ScoreMELDActivity.this, "El valor Creatinina (mg/dL) está fuera de rango. \n Rango válido: 0,1-50", Style.ALERT);
	                		}
	                	}
	                }
	            
	        });
	        
	      //Overlay cuando FocusChange en BilirubinaEt
	        bilirubinaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {                         

	            @Override                         
	            public void onFocusChange(View v, boolean hasFocus) {                             

	                if(hasFocus == false){
	                	try{
	                		float bilirubina = Float.parseFloat(bilirubinaet.getText().toString());
	                		// Same 0.1-50 range as creatinine, matching the check made at
	                		// calculation time.
	                		if (comprobarCalculo(0.1,50, bilirubina)==false){
	                			Crouton.showText(ScoreMELDActivity.this, "El valor Bilirrubina (mg/dL) está fuera de rango. \n Rango válido: 0,1-50", Style.ALERT);
	                		}
	                		}
	                		catch(Exception ex){
	                			Crouton.showText(ScoreMELDActivity.this, "El valor Bilirrubina (mg/dL) está fuera de rango. \n Rango válido: 0,1-50", Style.ALERT);
	                		}
	                	}
	                }
	            
	        });
	        
	        //Overlay cuando FocusChange en INRet
	        INRet.setOnFocusChangeListener(new View.OnFocusChangeListener() {                         

	            @Override                         
	            public void onFocusChange(View v, boolean hasFocus) {                             

	                if(hasFocus == false){
	                	try{
	                		float INR = Float.parseFloat(INRet.getText().toString());
	                		// INR has a narrower upper bound of 20, repeated in the button's
	                		// check.
	                		if (comprobarCalculo(0.1,20, INR)==false){
	                			Crouton.showText(ScoreMELDActivity.this, "El valor INR está fuera de rango. \n Rango válido: 0,1-20", Style.ALERT);
	                		}
	                		}
	                		catch(Exception ex){
	                			Crouton.showText(ScoreMELDActivity.this, "El valor INR está fuera de rango. \n Rango válido: 0,1-20", Style.ALERT);
	                		}
	                	}
	                }
	            
	        });
			
			tv= (TextView) findViewById(R.id.mc_result);
			btn = (Button) findViewById(R.id.calcular);
			//boton calcular en la activity
	        btn.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View arg0) 
	            {
	            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	    // Any view's window token identifies the activity window, so this hides the
	        	    // keyboard whichever field was being edited.
	        	    imm.hideSoftInputFromWindow(creatinaet.getWindowToken(), 0);
	            	
	        		try{
	            		//cogemos el contenido del EditText a traves de su id y lo pasamos a float
	            		float creatina = Float.parseFloat(creatinaet.getText().toString());
	            		float bilirubina = Float.parseFloat(bilirubinaet.getText().toString());
	            		// Any of the three parses can throw; the first failure skips the
	            		// calculation and shows the fill-in message.
	            		float INR = Float.parseFloat(INRet.getText().toString());
	            		
	            		// All three ranges must hold, because the focus alerts alone do not stop a
	            		// calculation when the button is pressed while a field still has focus.
	            		if (comprobarCalculo(0.1,50, creatina) && comprobarCalculo(0.1,50, bilirubina) && comprobarCalculo(0.1,20,INR)){
	           	    	            		
	            		//realizamos el calculo; los valores menores de 1 cuentan como 1
	            		float scoreMELD = (float) (0.957 * Math.log(Math.max(creatina, 1)) + 0.378 * Math.log(Math.max(bilirubina, 1)) + 1.12 * Math.log(Math.max(INR, 1)) + 0.643) * 10;
	            		
	            		//En caso de que scoreMELD < 1, se iguala a 1.
	            		if (scoreMELD < 1){
	            			scoreMELD = 1;
	            		}
	            		
	            		// Example: creatinine 2, bilirubin 3 and INR 1.5 give 10 × (0.957·ln2 +
	            		// 0.378·ln3 + 1.12·ln1.5 + 0.643) ≈ 10 × 2.176 = 21.76, which rounds to 22
	            		// and lands in the 19.6% band.
	            		result = Math.round(scoreMELD); 
	                         
	            		// Starts empty; the bands below run contiguously from under 10 to 40 and
	            		// above, so every rounded score picks exactly one text.
	            		String mensaje ="";
	            		
						//mostramos el resultado por pantalla
						if (result < 10){
							// With every input at or below 1, all three logs are 0 and the score
							// is 10 × 0.643 = 6.43, shown as 6 in this band.
							mensaje = "Mortalidad a 3 meses del 1.9%";
						}
						else if (result >= 10 && result < 20){
							mensaje = "Mortalidad a 3 meses del 6%";
						}
						else if (result >= 20 && result < 30){
							mensaje = "Mortalidad a 3 meses del 19.6%";
						}		
						else if (result >= 30 && result < 40){
							mensaje = "Mortalidad a 3 meses del 52.6%";
						}		
						else if (result >= 40){
							// The top band is open-ended; the largest accepted inputs, 50, 50 and
							// 20, give about 92 and land here.
							mensaje = "Mortalidad a 3 meses del 71.3%";
						}
	                    // The score is rounded before the band is chosen, so the band is the
	                    // one of the score shown. Example: 8.17 prints as "8" and falls in the
	                    // 1.9% band.
	                    tv.setText("El resultado es: " + df.format(result) + " " + unidad + " " + mensaje);
	            		}
	            		
	            		else{
	            			// All three fields parsed, but at least one is outside its range.
	            			tv.setText("Hay errores en los datos introducidos.");
	            		}
	            		
	            	}
	            	//saltará excepción si no se rellenan todos los campos
	            	catch(Exception nfe){
	            		// Shown for any parse failure, which covers non-numeric text as well as
	            		// empty fields.
	            		tv.setText("Rellene todos los campos.");
	            	}
	            }
	        });

	    }

	  	@Override
	    public void onResume() {
	        super.onResume();
	    }	   
	    
	    //comprobar cálculo de valores que están dentro del rango de la fórmula
	    private boolean comprobarCalculo (double rangoMenor, float rangoMayor, float valor ){

	    	// rangoMenor is a double, so valor is widened to double before comparing; an entry of
	    	// 0.1 parses to a float slightly above the double 0.1 and therefore passes.
	    	boolean salida = true;
	    	if (valor < rangoMenor || valor > rangoMayor){
	    		salida = false;
	    	}
	    	return salida;
	    }
	    
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	// Removes any Crouton alerts still queued or showing, so none outlives this screen.
	    	Crouton.cancelAllCroutons();
	    }

}
