/*
 * Estimates VLDL cholesterol by dividing a triglyceride value in mg/dL by 5. onCreate binds the
 * triglyceride field and the result view from layout z_calc_58. A focus-loss listener raises a
 * Crouton alert when the value is unparsable or outside 1 to 400. The calculate button clears
 * focus, hides the keyboard, runs the same check through comprobarCalculo, and writes the result
 * with its unit or an error message. onDestroy cancels pending alerts.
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

public class VLDLColesterolActivity extends Activity {
	
	private EditText trigliceridos;
	TextView tv;
    Button btn;
    float  result;	
    /**
     * Appended after the formatted result.
     */
    String unidad = "mg/dL";
    
    DecimalFormat df = new DecimalFormat("0.00");
    private TextView cabecera_tv;
    private TextView texto1_tv;
    private TextView textounidades1_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_58);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        trigliceridos = (EditText)findViewById(R.id.trigliceridos2);
        
        cabecera_tv = (TextView) findViewById(R.id.cabecera);
        texto1_tv = (TextView) findViewById(R.id.texto1);
        textounidades1_tv = (TextView) findViewById(R.id.textounidades1);

        tv = (TextView)findViewById(R.id.mc_result);
        
        SharedPreferences pref = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
        String background_color = pref.getString("backGroundColor", "valorPorDefecto");
        
        trigliceridos.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					try{
						float trigliceridosf = Float.parseFloat(trigliceridos.getText().toString());
		                // Accepts 1 to 400 inclusive, so 0.5 or 401 raises the alert.
		                if(!comprobarCalculo(1, 400, trigliceridosf))
							Crouton.showText(VLDLColesterolActivity.this, "El valor Triglic\u00e9ridos (mg/dL) est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-400" , Style.ALERT);
					} catch(Exception e){
						Crouton.showText(VLDLColesterolActivity.this, "El valor Triglic\u00e9ridos (mg/dL) est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-400", Style.ALERT);	
					}
				}
			}         
       });

        tv = (TextView)findViewById(R.id.mc_result);
        

        btn = (Button)findViewById(R.id.calcular);        
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                
            	// If the field holds focus, clearing it fires the listener above, so an invalid
            	// value also raises its alert when the button is pressed.
            	trigliceridos.clearFocus();
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(trigliceridos.getWindowToken(), 0);

            	try{     
            		float trigliceridosf = Float.parseFloat(trigliceridos.getText().toString());
            		
            		if(comprobarCalculo(1, 400, trigliceridosf)){
            			// Example: 150 mg/dL gives 150 / 5 = 30, shown as 30.00 mg/dL.
            			result = trigliceridosf / 5;
            			if(trigliceridosf>400)
                            tv.setText("No es v\u00e1lido ya que los trigliceridos son m\u00e1s de 400 mg/dL");
            			else
            				tv.setText("El resultado es: " + df.format(result) + " " + unidad);
            		}else
            			tv.setText("El valor Triglic\u00e9ridos (mg/dL) est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-400.");
            	
            	} catch(Exception e){
            		// Reached when the field is empty or not a number, because parseFloat throws.
            		tv.setText("Rellene todos los campos.");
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
     * Returns true when valor lies between the two bounds, both inclusive; the lower bound is
     * widened to double for the comparison.
     */
    private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valor) {
		boolean res = true;
		if(valor < rangoMenor)
			res=false;
		if (valor > rangoMayor)
			res=false;
		return res;
	}
    
    @Override
	public void onDestroy() {
	  super.onDestroy();
	  // Removes any Crouton alerts still queued for this activity.
	  Crouton.cancelAllCroutons();
	}
}
