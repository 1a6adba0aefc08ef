/*
 * Screen that estimates cerebral blood flow in mL/min from systolic and diastolic arterial
 * pressure, intracranial pressure and cerebral vascular resistance. onCreate binds the four input
 * fields and gives each a focus-loss listener that parses the entry and shows a Crouton alert when
 * it is blank, non-numeric or outside its range. The Calcular button parses all four again and
 * checks them with the same comprobarCalculo ranges. It then derives mean arterial pressure and
 * divides the perfusion pressure by the resistance, writing either the result or an error message
 * into the result TextView. onDestroy cancels any alerts still pending.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class FlujoSangCerebralActivity extends Activity {
    /**
     * Unit suffix appended after the formatted number on the result line.
     */
    String unidad = "mL/min";
    private EditText PASet;
    private EditText PADet;
    private EditText PICet;
    private EditText RVCet;
    private TextView texto1_tv, texto2_tv, texto3_tv, texto4_tv;
	private TextView textounidades1_tv, textounidades2_tv, textounidades3_tv, textounidades4_tv;
	private TextView cabecera_tv;
    /**
     * Formats to exactly two decimals, rounding half-even, with the decimal separator of the
     * device's default locale, so 41.6667 shows as 41.67 or 41,67.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Overwritten on every successful calculation.
     */
    float result;
    TextView tv;
    Button btn;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
         setContentView(R.layout.z_calc_23);
         
        // Keeps the soft keyboard hidden when the screen first opens, before any field is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        PASet = (EditText) findViewById(R.id.PAS);
        PADet = (EditText) findViewById(R.id.PAD);
        PICet = (EditText) findViewById(R.id.PIC);
        RVCet= (EditText) findViewById(R.id.RVC);
        
        cabecera_tv = (TextView) findViewById(R.id.cabecera);
        texto1_tv = (TextView) findViewById(R.id.texto1);
        texto2_tv = (TextView) findViewById(R.id.texto2);
        texto3_tv = (TextView) findViewById(R.id.texto3);
        texto4_tv = (TextView) findViewById(R.id.texto4);
        textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
        textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
        textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		textounidades4_tv = (TextView) findViewById(R.id.textounidades4);
	        tv = (TextView) findViewById (R.id.mc_result);
		 SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
	    	String colorFondo = prefs.getString("backGroundColor", "valorPorDefecto");

	        // Each focus listener acts only when its field loses focus. A value that fails to
	        // parse, including an empty field, reaches the catch and gets the same alert text as
	        // an out-of-range value.
	        PASet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	              public void onFocusChange(View v, boolean hasFocus) {
	            	  
	            	  Toast toast = new Toast(getApplicationContext());
	            	  LayoutInflater inflater = getLayoutInflater();
	                  View layout = inflater.inflate(R.layout.toast_layout_calculos, (ViewGroup) findViewById(R.id.lytLayout));

	                  TextView txtMensaje = (TextView) layout.findViewById(R.id.txtMensaje);
	                  txtMensaje.setText("El valor presión arterial sistólica está fuera de rango. \n Rango válido: 10-300 mmHg");

	                  toast.setDuration(Toast.LENGTH_SHORT);
	                  toast.setView(layout);
	                  toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
	                  
	                  if (hasFocus == false){
	                	  try{ 
	                 		  float PAS = Float.parseFloat(PASet.getText().toString());
	                          // Bounds are inclusive: 10 and 300 pass, while 9.9 and 300.5 raise
	                          // the alert.
	                          boolean comprobar = comprobarCalculo(10f,300f,PAS);
	                          
	                          if (comprobar==false){
	                        	  Crouton.showText(FlujoSangCerebralActivity.this, "El valor presión arterial sistólica está fuera de rango. \n Rango válido: 10-300 mmHg", Style.ALERT);
	                          }
	                          
	                  	  }
	                       catch(Exception e){ 
	                    	   Crouton.showText(FlujoSangCerebralActivity.this, "El valor presión arterial sistólica está fuera de rango. \n Rango válido: 10-300 mmHg", Style.ALERT);
	                       }
		               }      
	              }
	         });
	        
	        PADet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View v, boolean hasFocus) {
	          	  if (hasFocus == false){
		               	  try{ 
		               		  float PAD= Float.parseFloat(PADet.getText().toString());
		                        boolean comprobar = comprobarCalculo(10f,300f,PAD);
		                        
		                        if (comprobar==false){
		                      	  Crouton.showText(FlujoSangCerebralActivity.this, "El valor presión arterial diastólica está fuera de rango. \n Rango válido: 10-300 mmHg", Style.ALERT);
		                        }
		                        
		                	}
		                     catch(Exception e){Crouton.showText(FlujoSangCerebralActivity.this, "El valor presión arterial diastólica está fuera de rango. \n Rango válido: 10-300 mmHg", Style.ALERT);
		                     }
		             }      
	            }
	       });
	        
	        PICet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View v, boolean hasFocus) {
	          	  if (hasFocus == false){
		               	  try{ 
		               		  float PIC= Float.parseFloat(PICet.getText().toString());
		                        // Intracranial pressure uses a narrower 1-100 window than the two
		                        // arterial pressures.
		                        boolean comprobar = comprobarCalculo(1f,100f,PIC);
		                        
		                        if (comprobar==false){
		                      	  Crouton.showText(FlujoSangCerebralActivity.this, "El valor presión intracraneal está fuera de rango. \n Rango válido: 1-100 mmHg", Style.ALERT);
		                        }
		                        
		                	}
		                     catch(Exception e){Crouton.showText(FlujoSangCerebralActivity.this, "El valor presión intracraneal está fuera de rango. \n Rango válido: 1-100 mmHg", Style.ALERT);
		                     }
		             }      
	            }
	       });
	        
	        RVCet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View v, boolean hasFocus) {
	          	  if (hasFocus == false){
		               	  try{ 
		               		  float RVC= Float.parseFloat(RVCet.getText().toString());
		                        // The lower bound of 1 also keeps the later division by RVC away
		                        // from zero.
		                        boolean comprobar = comprobarCalculo(1f,300f,RVC);
		                        
		                        if (comprobar==false){
		                      	  Crouton.showText(FlujoSangCerebralActivity.this, "El valor  resistencia vascular cerebral está fuera de rango. \n Rango válido: 1-300 dinas o mmHg / mL/min", Style.ALERT);
		                        }
		                        
		                	}
		                     catch(Exception e){Crouton.showText(FlujoSangCerebralActivity.this, "El valor  resistencia vascular cerebral está fuera de rango. \n Rango válido: 1-300 dinas o mmHg / mL/min", Style.ALERT);
		                     }
		             }      
	            }
	       });
	        tv = (TextView) findViewById (R.id.mc_result);
	        
	        btn = (Button) findViewById(R.id.calcular);	       
					
	       // The focus checks only warn and never block this handler. It re-validates every field
	       // itself, so an out-of-range value that was left in place still ends in the error
	       // message rather than a result.
	       btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
					  // Any view's window token identifies this activity's window, so the PAS
					  // field can dismiss the keyboard whichever field holds focus.
					  imm.hideSoftInputFromWindow( PASet.getWindowToken(), 0 );
					  try{ 
						  // A blank or non-numeric field throws NumberFormatException here and
						  // jumps straight to the catch, so the range checks below run only when
						  // all four values parse.
						  float PAS = Float.parseFloat(PASet.getText().toString());
				          float PAD = Float.parseFloat(PADet.getText().toString());
				          float PIC= Float.parseFloat(PICet.getText().toString());
				          float RVC= Float.parseFloat(RVCet.getText().toString());
				          
						  boolean valido1= comprobarCalculo(10f,300f,PAS);
				   		  boolean valido2= comprobarCalculo(10f,300f,PAD);
				   		  boolean valido3= comprobarCalculo(1f,100f,PIC);
				   		  boolean valido4= comprobarCalculo(1f,300f,RVC);
						  
				   		  
				   		  // The validoN names hold true when the value is in range, so the formula
				   		  // runs only when all four checks pass.
				   		  if (valido1 && valido2 && valido3 && valido4){
				   			  	// presión arterial media
				   			  	float PAM = PAD + (( PAS-PAD) / 3);
								// Mean arterial pressure weights diastole two thirds and systole
								// one third. Example: PAS 120, PAD 80, PIC 10, RVC 2 gives PAM =
								// 80 + 40/3 = 93.33, then (93.33 - 10) / 2 = 41.67, shown as 41.67
								// mL/min.
								result = ( PAM - PIC) / RVC;
								tv.setText("El resultado es: " + df.format(result) + " " + unidad);
				   		  }
				   		  else {tv.setText("Hay errores en los datos introducidos.");}
				   		  
					  }
				      catch(Exception e){ tv.setText("Rellene todos los campos.");   
				      }
						   
				}
			});	
	    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    
    }
    
	/**
	 * Returns true when valor lies in the closed range from rangoMenor to rangoMayor. A value
	 * equal to either bound counts as valid.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor) {
		   if (valor < rangoMenor) return false;
		       if (valor > rangoMayor) return false;
		   return true;
	}
	@Override public void onDestroy() {
		super.onDestroy();
		
	    // Drops any alerts still queued or showing, so none outlives this activity.
	    Crouton.cancelAllCroutons();
	}
}
