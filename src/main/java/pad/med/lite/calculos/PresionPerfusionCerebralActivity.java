/*
 * Computes cerebral perfusion pressure from three numeric fields as mean arterial pressure minus
 * the larger of intracranial and central venous pressure. Three focus listeners check each field's
 * range when it loses focus and show a Crouton alert on bad input. The Calcular handler
 * independently parses all three fields and checks them against the same ranges through
 * comprobarCalculo. It then writes either the two-decimal result or an error message. onDestroy
 * clears pending alerts so they do not outlive the screen.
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

public class PresionPerfusionCerebralActivity extends Activity {
	
private EditText PAMet;
private EditText PICet;
private EditText PVCet;
private TextView cabecera_tv;
private TextView texto1_tv;
private TextView texto2_tv;
private TextView texto3_tv;
private TextView textounidades1_tv;
private TextView textounidades2_tv;
private TextView textounidades3_tv;
TextView tv;
Button btn;

/**
 * Unit appended to every computed result.
 */
String unidad = "mmHg";
float result;

/**
 * Two fixed decimals, so 75 is shown as 75.00.
 */
DecimalFormat df = new DecimalFormat("0.00");


@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.z_calc_24);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    this.PAMet = (EditText) findViewById(R.id.PAM);
	this.PICet = (EditText) findViewById(R.id.PIC);
    this.PVCet = (EditText) findViewById(R.id.PVC);
    this.cabecera_tv =(TextView) findViewById(R.id.cabecera);
    this.texto1_tv = (TextView) findViewById(R.id.texto1);
    this.texto2_tv = (TextView) findViewById(R.id.texto2);
    this.texto3_tv = (TextView) findViewById(R.id.texto3);
    this.textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
    this.textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
    this.textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
    this.tv = (TextView)findViewById(R.id.mc_result);

    //****************************************
    //COLORES
    SharedPreferences getPrefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
            MODE_PRIVATE);
    String myColor = getPrefs.getString("backGroundColor","valorPorDefecto");

    PAMet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           public void onFocusChange(View v, boolean hasFocus) {
              // Runs only on focus loss, so partially typed values are not flagged.
              if(!hasFocus) {
            	  
                  try{
                	  float PAM = Float.parseFloat(PAMet.getText().toString());

                	  // Mean arterial pressure is valid from 10 to 300 mmHg inclusive.
                	  boolean b = comprobarCalculo(10, 300, PAM);
                  	  if(b == false){
                	 	 Crouton.showText(PresionPerfusionCerebralActivity.this, "El valor presión arterial media "
                	 	 		+ "está fuera de rango. \n Rango válido: 10-300 mmHg", Style.ALERT);
                  	  }
                
                  }catch(Exception e){
                      // Empty or non-numeric text makes parseFloat throw and is reported with the
                      // same range alert.
                      Crouton.showText(PresionPerfusionCerebralActivity.this, "El valor presión arterial media "
            	 	 		 + "está fuera de rango. \n Rango válido: 10-300 mmHg", Style.ALERT);
                  }
              }
           }
       });
    
    PVCet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
           if(!hasFocus) {
         	  
               try{
             	  float PVC = Float.parseFloat(PVCet.getText().toString());

             	  // Central venous pressure shares the 1 to 100 mmHg range with intracranial
             	  // pressure.
             	  boolean b = comprobarCalculo(1, 100, PVC);
               	  if(b == false){
             	 	 Crouton.showText(PresionPerfusionCerebralActivity.this, "El valor presión arterial diastólica "
             	 	 		+ "está fuera de rango. \n Rango válido: 1-100 mmHg", Style.ALERT);
               	  }
             
               }catch(Exception e){
                   Crouton.showText(PresionPerfusionCerebralActivity.this, "El valor presión arterial diastólica "
         	 	 		+ "está fuera de rango. \n Rango válido: 1-100 mmHg", Style.ALERT);
               }
           }
        }
    });
    
    PICet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
           if(!hasFocus) {
         	  
               try{
             	  float PIC = Float.parseFloat(PICet.getText().toString());

             	  // The intracranial pressure range of 1 to 100 mmHg matches the check in the
             	  // click handler.
             	  boolean b = comprobarCalculo(1, 100, PIC);
               	  if(b == false){
             	 	 Crouton.showText(PresionPerfusionCerebralActivity.this, "El valor presión intracraneal "
             	 	 		+ "está fuera de rango. \n Rango válido: 1-100 mmHg", Style.ALERT);
               	  }
             
               }catch(Exception e){
                   Crouton.showText(PresionPerfusionCerebralActivity.this, "El valor presión intracraneal "
         	 	 		+ "está fuera de rango. \n Rango válido: 1-100 mmHg", Style.ALERT);
               }
           }
        }
    });
    
    tv = (TextView)findViewById(R.id.mc_result);
    btn = (Button)findViewById(R.id.calcular);
    btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// Ocultamos teclado 
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Passes the first field's window token, which hides the keyboard for the whole
            // window.
            imm.hideSoftInputFromWindow(PAMet.getWindowToken(), 0);
            
            try{
                // All three fields are parsed up front; if any is empty or non-numeric, parseFloat
                // throws and the handler shows the fill-all-fields message instead of a result.
                float PAM = Float.parseFloat(PAMet.getText().toString());
                float PIC = Float.parseFloat(PICet.getText().toString());
                float PVC = Float.parseFloat(PVCet.getText().toString());
                
          	    // The ranges are re-checked because the focus alerts only warn and leave bad
          	    // values in place.
          	    boolean b1 = comprobarCalculo(10, 300, PAM);
          	    boolean b2 = comprobarCalculo(1, 100, PIC);
          	    boolean b3 = comprobarCalculo(1, 100, PVC);
          	    
          	    if (b1 == true && b2 ==true && b3==true){
                    // These branches test the raw text after the values have already been parsed
                    // successfully. When both fields are filled, the last branch runs and
                    // subtracts the higher of the intracranial and central venous pressures.
                    if (PVCet.getText().toString().trim().equals("")){
                        result = PAM - PIC;
                    }
                    else if(PICet.getText().toString().trim().equals("")){
                    	result = PAM - PVC;
                    }
                    else {
                    	// Example: PAM 90, PIC 15 and PVC 8 give 90 - max(15, 8) = 75.00 mmHg;
                    	// when PVC exceeds PIC, PVC is subtracted instead.
                    	result = PAM - Math.max(PIC, PVC);

                    }

                    // The result is written only after the range checks pass; it can be negative
                    // when the subtracted pressure exceeds PAM, for example PAM 10 and PIC 100.
                    tv.setText("El resultado es: " + df.format(result) + " " + unidad);
          	    }

          	    else{
          	    	// Reached when any value is outside its range; no result is computed.
          	    	tv.setText("Hay errores en los datos introducidos.");
          	    }

            }catch(Exception e) {
                tv.setText("Rellene todos los campos.");
            }

        }
    });


}

@Override
public void onResume() {
    super.onResume();
}


/**
 * Inclusive range test: a value equal to either bound passes, so PIC 100 is accepted and 100.5 is
 * not.
 */
private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor) {
	
	if (valor < rangoMenor){
		return false;
		
	}
	else if (valor > rangoMayor){
		
		return false;
		
	}
	else{
		return true;
	}

}

public void onDestroy(){
    super.onDestroy();
    // Cancels Crouton alerts still queued or showing from the focus listeners, so none appears
    // after this activity is destroyed.
    Crouton.cancelAllCroutons();

}

}
