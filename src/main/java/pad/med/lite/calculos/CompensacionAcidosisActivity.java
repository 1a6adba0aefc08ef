/*
 * Predicts the PaCO2 expected for a given HCO3 as 1.5 × HCO3 + 8. It compares that value with the
 * measured PaCO2 using a tolerance of 2 mmHg either side. Only the HCO3 field has a focus-loss
 * listener, which shows a Crouton alert when the value is unparsable or outside 1–75. The measured
 * PaCO2 must only parse. The calculate button hides the keyboard and range-checks HCO3. It then
 * writes one of three interpretations, each with the predicted and measured values, or an error
 * message. onDestroy cancels pending alerts.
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

public class CompensacionAcidosisActivity extends Activity {
	
	TextView tv;
	Button btn;
	float result;
	/**
	 * This label is never added to the output; the result text appends " mmHg" directly.
	 */
	String unidad="PaCO2 predicha en mmHg";
	
	DecimalFormat df = new DecimalFormat("0.00");
	
	private EditText HCO3et;
	private EditText PACO2et;

	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;	
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.z_calc_05);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        this.HCO3et = (EditText)this.findViewById(R.id.HCO3);
        this.PACO2et = (EditText)this.findViewById(R.id.PACO2);	
        
        this.cabecera_tv = (TextView)this.findViewById(R.id.cabecera);
        this.texto1_tv = (TextView)this.findViewById(R.id.texto1);
        this.texto2_tv = (TextView)this.findViewById(R.id.texto2);
        this.texto3_tv = (TextView)this.findViewById(R.id.texto3);

        this.textounidades1_tv = (TextView)this.findViewById(R.id.textounidades1);
        this.textounidades2_tv = (TextView)this.findViewById(R.id.textounidades2);        
        this.tv = (TextView)this.findViewById(R.id.mc_result);
        
		
		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
	    String color = settings.getString("backGroundColor", "valorPorDefecto");
	

        
        HCO3et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Checks only on focus loss, and an empty field fails to parse, so it shows the
				// same out-of-range alert.
				if (!hasFocus) {
					
					try {

						float valor = Float.parseFloat(HCO3et.getText().toString()) ;
						
						if (!comprobarCalculo(1.0f, 75.0f, valor))
						{
							Crouton.showText(CompensacionAcidosisActivity.this, "El valor de HCO3 está fuera de rango. \n Rango válido: 1-75 mEq/l",  Style.ALERT);
						}
						
						
						
					} catch (Exception e) {
			    		Crouton.showText(CompensacionAcidosisActivity.this, "El valor de HCO3 está fuera de rango. \n Rango válido: 1-75 mEq/l",  Style.ALERT);		    	
					}						
				} 					
						
			}
		});
        
    
        
        tv = (TextView)findViewById(R.id.mc_result);
        btn = (Button)findViewById(R.id.calcular);
        btn.setOnClickListener(new OnClickListener() {
        	public void onClick(View arg0) {
        		
        		// Al presionar calcutar oculta el teclado
        		InputMethodManager imm = (InputMethodManager)getSystemService(
        			      Context.INPUT_METHOD_SERVICE);
        			      // The HCO3 field's token hides the keyboard for the whole window,
        			      // whichever field currently has focus.
        			      imm.hideSoftInputFromWindow(HCO3et.getWindowToken(), 0);
        			      
        		
        		
        		try {
					float valor1 = Float.parseFloat(HCO3et.getText().toString());
					// A blank or non-numeric PaCO2 fails here and falls to the "fill in all
					// fields" message, even though it has no range check of its own.
					float valor2 = Float.parseFloat(PACO2et.getText().toString());
					
					if (comprobarCalculo(1.0f, 75.0f, valor1))
					{					
						// Example: HCO3 12 gives 1.5 × 12 + 8 = 26.00 mmHg predicted.
						result = (float)((1.5 * valor1) + 8);
						
						// Inclusive band of ±2: with predicted 26, a measured PaCO2 from 24 to 28
						// counts as adequate compensation.
						if (result <= (valor2 + 2) && result >= (valor2 - 2))
						{
							tv.setText("PaCO2 Calculada: " + df.format(result)  + " mmHg" + "\n PaCO2 Real: " + df.format(valor2) + "\n Existe compensación adecuada.");
						}
						else if (result < (valor2 - 2))
						{
							tv.setText("PaCO2 Calculada: " + df.format(result)  + " mmHg" + "\n PaCO2 Real: " + df.format(valor2) + "\n  Acidosis tanto metabólica como respiratoria presente.");
						}
						else if (result > (valor2 + 2))
						{
							tv.setText("PaCO2 Calculada: " + df.format(result)  + " mmHg" + "\n PaCO2 Real: " + df.format(valor2) + "\n  Existen acidosis metabólica y alcalosis respiratoria.");
						}
								
					}
					else
					{
						// Reached only when HCO3 is outside 1–75; PaCO2 has no range limit here.
						tv.setText("Hay errores en los datos introducidos.");
					}
					
					
					

				} catch (Exception e) {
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
	 * Both bounds are inclusive: valor equal to rangoMenor or rangoMayor passes.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor)
	{


			if (valor < rangoMenor) {
				return false;
			}
		
		    if (valor > rangoMayor) {
			    return false;	
		    }		
			
		return true;
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons() ;	
	}					
	
}
