/*
 * Computes mean arterial pressure from systolic and diastolic values typed into two fields. Each
 * field validates itself when it loses focus and shows a Crouton alert for unparsable or
 * out-of-range input, but these alerts block nothing. The Calcular handler re-parses both fields
 * and re-checks the same ranges before computing. comprobarCalculo holds the shared inclusive
 * range test used by all three listeners.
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

public class PresionArterialMediaActivity extends Activity {
	
private EditText PASet;
private EditText PADet;
private TextView cabecera_tv;
private TextView texto1_tv;
private TextView textounidades1_tv;
private TextView texto2_tv;
private TextView textounidades2_tv;
TextView tv;
Button btn;

/**
 * Unit suffix appended after the formatted result.
 */
String unidad = "mmHg";
float result;

/**
 * Formats with exactly two decimals, so 93.333 becomes 93.33; the decimal separator follows the
 * default locale.
 */
DecimalFormat df = new DecimalFormat("0.00");


@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.z_calc_38);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    this.PASet = (EditText) findViewById(R.id.PAS);
	this.PADet = (EditText) findViewById(R.id.PAD);
    this.cabecera_tv =(TextView) findViewById(R.id.cabecera);
    this.texto1_tv = (TextView) findViewById(R.id.texto1);
    this.textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
    this.texto2_tv = (TextView) findViewById(R.id.texto2);
    this.textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
    this.tv = (TextView)findViewById(R.id.mc_result);

    //****************************************
    //COLORES
    SharedPreferences getPrefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
            MODE_PRIVATE);
    String myColor = getPrefs.getString("backGroundColor","valorPorDefecto");

    PASet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           public void onFocusChange(View v, boolean hasFocus) {
              // Validates only on focus loss, so typing is never interrupted.
              if(!hasFocus) {
            	  
                  try{
                	  float PAS = Float.parseFloat(PASet.getText().toString());

                	  // The systolic range is 30 to 300 mmHg, inclusive at both ends.
                	  boolean b = comprobarCalculo(30, 300, PAS);
                  	  if(b == false){
                	 	 Crouton.showText(PresionArterialMediaActivity.this, "El valor Presión arterial sitólica (mmHg)"
                	 	 		+ " está fuera de rango. \n Rango válido: 30-300", Style.ALERT);
                  	  }
                
                  }catch(Exception e){
                      // A parse failure, including an empty field, shows the same range alert as
                      // an out-of-range value.
                      Crouton.showText(PresionArterialMediaActivity.this, "El valor Presión arterial sitólica (mmHg)"
            	 	 		 + " está fuera de rango. \n Rango válido: 30-300", Style.ALERT);
                  }
              }
           }
       });
    
    PADet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
           if(!hasFocus) {
         	  
               try{
             	  float PAD = Float.parseFloat(PADet.getText().toString());

             	  // The diastolic range is 10 to 200 mmHg, the same bounds the click handler uses.
             	  boolean b = comprobarCalculo(10, 200, PAD);
               	  if(b == false){
             	 	 Crouton.showText(PresionArterialMediaActivity.this, "El valor Presión arterial diatólica "
             	 	 		+ " (mmHg) está fuera de rango. \n Rango válido: 10-200", Style.ALERT);
               	  }
             
               }catch(Exception e){
                   Crouton.showText(PresionArterialMediaActivity.this, "El valor Presión arterial diatólica "
         	 	 		+ " (mmHg) está fuera de rango. \n Rango válido: 10-200", Style.ALERT);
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
            imm.hideSoftInputFromWindow(PASet.getWindowToken(), 0);
            
            try{
                // If either field is empty or non-numeric, parseFloat throws and control jumps to
                // the fill-all-fields message.
                float PAS = Float.parseFloat(PASet.getText().toString());
                float PAD = Float.parseFloat(PADet.getText().toString());
                
          	    // The ranges are checked again here because the focus alerts leave invalid values
          	    // in the fields.
          	    boolean b1 = comprobarCalculo(30, 300, PAS);
          	    boolean b2 = comprobarCalculo(10, 200, PAD);
          	    
          	    if (b1 == true && b2 ==true){
                    // Diastolic pressure plus one third of the pulse pressure: PAS 120 and PAD 80
                    // give 80 + 40/3 = 93.33 mmHg.
                    result = PAD + ((PAS-PAD)/3);
                    tv.setText("El resultado es: " + df.format(result) + " " + unidad);
          	    }

          	    else{
          	    	// Reached when either value is outside its range; no result is computed.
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
 * Returns true when valor lies within [rangoMenor, rangoMayor] with both bounds included; for the
 * lower comparison, valor is widened to double.
 */
private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valor) {
	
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

}

}
