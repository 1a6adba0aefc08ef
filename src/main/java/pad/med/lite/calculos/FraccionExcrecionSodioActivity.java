/*
 * Screen that computes fractional excretion of sodium as a percentage from urine and plasma sodium
 * and creatinine, and adds an interpretive line to the result. Each input field checks its value
 * with comprobarCalculo when it loses focus and raises a Crouton alert for a blank, non-numeric or
 * out-of-range entry. The Calcular button re-parses and re-checks all four values. Only when every
 * one is in range does it compute the ratio and pick one of two messages by comparing it with 1 %.
 * onDestroy cancels alerts still pending.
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

public class FraccionExcrecionSodioActivity extends Activity {
    /**
     * Percent sign placed after the formatted number on the result line.
     */
    String unidad = "%";
    private EditText uNaet;
    private EditText uCret;
    private EditText pNaet;
    private EditText pCret;

    private TextView texto1_tv, texto2_tv, texto3_tv, texto4_tv;
	private TextView textounidades1_tv, textounidades2_tv, textounidades3_tv, textounidades4_tv;
	private TextView cabecera_tv;
    /**
     * Two fixed decimals using the default locale's separator, so 0.142857 prints as 0.14.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    float result;
    TextView tv;
    Button btn;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
         setContentView(R.layout.z_calc_29);

        // Starts with the soft keyboard hidden until the user taps a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        uNaet = (EditText) findViewById(R.id.uNa);
        uCret = (EditText) findViewById(R.id.uCr);
        pNaet = (EditText) findViewById(R.id.pNa);
        pCret= (EditText) findViewById(R.id.pCr);
        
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

	        // The listener runs only on focus loss. Parse failures, such as an empty field, fall
	        // into the catch and show the same text as a value outside 1-300.
	        uNaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View v, boolean hasFocus) {
	          	  if (hasFocus == false){
		               	  try{ 
		               		  float uNa= Float.parseFloat(uNaet.getText().toString());
		                        boolean comprobar = comprobarCalculo(1f,300f,uNa);
		                        
		                        if (comprobar==false){
		                      	  Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Na en orina (mEq/L) está fuera de rango. \n Rango válido: 1-300",Style.ALERT);
		                        }
		                        
		                	}
		                     catch(Exception e){Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Na en orina (mEq/L) está fuera de rango. \n Rango válido: 1-300",Style.ALERT);
		                     }
		             }      
	            }
	       });
	        
	        uCret.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View v, boolean hasFocus) {
	          	  if (hasFocus == false){
		               	  try{ 
		               		  float uCr= Float.parseFloat(uCret.getText().toString());
		                        // Urine creatinine accepts a much wider span, from 1 to 9999
		                        // mg/dL.
		                        boolean comprobar = comprobarCalculo(1f,9999f,uCr);
		                        
		                        if (comprobar==false){
		                      	  Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Creatinina en orina (mg/dL) está fuera de rango. \n Rango válido: 1-9999",Style.ALERT);
		                        }
		                        
		                	}
		                     catch(Exception e){Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Creatinina en orina (mg/dL) está fuera de rango. \n Rango válido: 1-9999",Style.ALERT);
		                     }
		             }      
	            }
	       });
	        
	        pNaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View v, boolean hasFocus) {
	          	  if (hasFocus == false){
		               	  try{ 
		               		  float pNa= Float.parseFloat(pNaet.getText().toString());
		                        // Plasma sodium has a tight 90-190 window, so a typical 140 passes
		                        // while 80 raises the alert.
		                        boolean comprobar = comprobarCalculo(90f,190f,pNa);
		                        
		                        if (comprobar==false){
		                      	  Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Na en plasma (mEq/l) está fuera de rango. \n Rango válido: 90-190",Style.ALERT);
		                        }
		                        
		                	}
		                     catch(Exception e){Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Na en plasma (mEq/l) está fuera de rango. \n Rango válido: 90-190",Style.ALERT);
		                     }
		             }      
	            }
	       });

	        pCret.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	            public void onFocusChange(View v, boolean hasFocus) {
	          	  if (hasFocus == false){
		               	  try{ 
		               		  float pCr= Float.parseFloat(pCret.getText().toString());
		                        // A typed 0.1 parses to the same float as the 0.1f bound, so it is
		                        // accepted as the minimum.
		                        boolean comprobar = comprobarCalculo(0.1f,25f,pCr);
		                        
		                        if (comprobar==false){
		                      	  Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Creatinina en plasma (mg/dL) está fuera de rango. \n Rango válido: 0,1-25",Style.ALERT);
		                        }
		                        
		                	}
		                     catch(Exception e){Crouton.showText(FraccionExcrecionSodioActivity.this, "El valor Creatinina en plasma (mg/dL) está fuera de rango. \n Rango válido: 0,1-25",Style.ALERT);
		                     }
		             }      
	            }
	       });
	        
	        tv = (TextView) findViewById (R.id.mc_result);
	        
	        btn = (Button) findViewById(R.id.calcular);	       
					
	       // The click repeats every range check rather than relying on the focus listeners, which
	       // only warn. A single failing value yields the error text and no percentage.
	       btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
					  // The urine sodium field's window token serves for the whole window, so the
					  // keyboard closes whichever field is focused.
					  imm.hideSoftInputFromWindow( uNaet.getWindowToken(), 0 );
					  try{ 
						  // Any blank or non-numeric field throws here and the catch asks the user
						  // to fill every field, before any range check runs.
						  float uNa = Float.parseFloat(uNaet.getText().toString());
				          float uCr = Float.parseFloat(uCret.getText().toString());
				          float pNa= Float.parseFloat(pNaet.getText().toString());
				          float pCr= Float.parseFloat(pCret.getText().toString());
				          
						  boolean valido1= comprobarCalculo(1f,300f,uNa);
				   		  boolean valido2= comprobarCalculo(1f,9999f,uCr);
				   		  boolean valido3= comprobarCalculo(90f,190f,pNa);
				   		  boolean valido4= comprobarCalculo(0.1f,25f,pCr);
						  
				   		  
				   		  // The validoN flags are true when in range, so all four must pass before
				   		  // the formula runs.
				   		  if (valido1 && valido2 && valido3 && valido4){
							// Example: uNa 20, pNa 140, uCr 100, pCr 1 gives (20/140·100)/(100/1)
							// = 0.14 %. The range checks keep uCr at least 1 and pCr at least 0.1, so
							// neither division is by zero.
							result = ((uNa/pNa)*100) / (uCr/pCr);
							
							// The cut-off uses the unrounded value, so 0.996 prints as 1.00 yet
							// still takes this branch, while exactly 1 goes to the else branch.
							if (result < 1) {
								tv.setText("El resultado es: " + df.format(result) + " " + unidad + "\nSugiere fracaso renal prerrenal o glomerulonefritis aguda"); 
							}
							else {
								tv.setText("El resultado es: " + df.format(result) + " " + unidad + "\nSugiere necrosis tubular aguda o nefropatía postobstructiva");
							}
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
	 * True only when valor lies between rangoMenor and rangoMayor inclusive.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor) {
		   if (valor < rangoMenor) return false;
		       if (valor > rangoMayor) return false;
		   return true;
	}
	
	@Override public void onDestroy() {
		super.onDestroy();
		
	    // Cancels queued or visible alerts so none is shown after this activity is gone.
	    Crouton.cancelAllCroutons();
	}
}
