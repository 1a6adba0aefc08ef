/*
 * Estimates urinary protein excretion as the ratio of urine protein to urine creatinine and shows
 * it with two decimals. onCreate binds the two input fields and the result view from layout
 * z_calc_57. It attaches focus-loss listeners that raise a Crouton alert when a field is
 * unparsable or out of range, then wires the calculate button. The button handler parses both
 * fields again, applies the same limits through comprobarCalculo, and writes either the ratio or
 * an error message into the result view.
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

public class UrinaryProteinExcretionEstimationActivity extends Activity{
	
	private EditText proteina;
	private EditText creatina;		
	TextView tv;
    Button btn;
    /**
     * Holds the last computed ratio; only the button handler writes it, and it is formatted right
     * after.
     */
    float  result;	
    String unidad = "";
    
    /**
     * Rounds to two decimals, for example 0.25 prints as 0.25, using the decimal separator of the
     * default locale.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    private TextView cabecera_tv;
    private TextView texto1_tv;
    private TextView texto2_tv;
    private TextView texto3_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_57);
        // Keeps the soft keyboard hidden when the screen opens, so it appears only once the user
        // taps a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        proteina = (EditText)findViewById(R.id.proteina);
        creatina = (EditText)findViewById(R.id.creatina);

        cabecera_tv = (TextView) findViewById(R.id.cabecera);
        texto1_tv = (TextView) findViewById(R.id.texto1);
        texto2_tv = (TextView) findViewById(R.id.texto2);
        texto3_tv = (TextView) findViewById(R.id.texto3);

        tv = (TextView)findViewById(R.id.mc_result);
        
        SharedPreferences pref = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
        String background_color = pref.getString("backGroundColor", "valorPorDefecto");
        
        proteina.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Validation runs only when focus leaves the field, so the alert shows after the
				// user moves on.
				if (!hasFocus){
					// parseFloat throws on empty or non-numeric text, and that case reports the
					// same out-of-range message.
					try{
						float proteinaf = Float.parseFloat(proteina.getText().toString());
		                // Both ends are inclusive, so 150 passes and 0.05 raises the alert.
		                if(!comprobarCalculo(0.1, 150, proteinaf))
							Crouton.showText(UrinaryProteinExcretionEstimationActivity.this, "El valor Urine Protein est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0,1-150(g/dL)" , Style.ALERT);
					} catch(Exception e){
						Crouton.showText(UrinaryProteinExcretionEstimationActivity.this, "El valor Urine Protein est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0,1-150(g/dL)", Style.ALERT);	
					}
				}
			}         
       });
        
        creatina.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					try{
						float creatinaf = Float.parseFloat(creatina.getText().toString());
		                // A creatinine of 0 passes here; only the button handler rejects it.
		                if(!comprobarCalculo(0, 99999, creatinaf))
							Crouton.showText(UrinaryProteinExcretionEstimationActivity.this, "El valor Urine Creatinine est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-99999" , Style.ALERT);
					} catch(Exception e){
						Crouton.showText(UrinaryProteinExcretionEstimationActivity.this, "El valor Urine Creatinine est\u00e1 fuera de rango. \n Rango v\u00e1lido: 0-99999", Style.ALERT);	
					}
				}
			}         
       });

        tv = (TextView)findViewById(R.id.mc_result);
  
        btn = (Button)findViewById(R.id.calcular);        
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                
            	// Hides the keyboard through the protein field's window token, which belongs to
            	// the same window as the button.
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(proteina.getWindowToken(), 0);

            	try{     
            		float proteinaf = Float.parseFloat(proteina.getText().toString());
            		float creatinaf = Float.parseFloat(creatina.getText().toString());       
            		// Both ranges are inclusive and match the ones the focus listeners use. Keep
            		// the two places in sync if a limit changes. A creatinine of 0 gives no ratio.
            		if(comprobarCalculo(0.1, 150, proteinaf) && comprobarCalculo(0, 99999, creatinaf) && creatinaf != 0){
	            		// Example: protein 0.5 and creatinine 2 give 0.25, shown as El resultado
	            		// es: 0.25.
	            		result = proteinaf / creatinaf;           
	                    tv.setText("El resultado es: " + df.format(result));
            		}else tv.setText("Hay errores en los datos introducidos.");
            	}
            	catch(Exception e){
            		// Reached when either field is empty or not a number, because parseFloat
            		// throws before any range check runs.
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
     * Returns true when valor lies in the closed range from rangoMenor to rangoMayor. The lower
     * bound is a double, so a typed 0.1 parses to a float slightly above the double 0.1 and
     * passes.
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
	  // Clears every pending Crouton alert when the activity is destroyed.
	  Crouton.cancelAllCroutons();
	}
}
