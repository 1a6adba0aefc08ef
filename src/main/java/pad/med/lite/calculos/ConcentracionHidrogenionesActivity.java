/*
 * Computes hydrogen ion concentration in nmol/L as 24 × PaCO2 / HCO3. PaCO2 and HCO3 are the two
 * numeric fields read by the calculate button. Each field validates on focus loss: PaCO2 through a
 * custom Toast inflated from a layout, and HCO3 through a Crouton alert, each when the text is
 * unparsable or out of range. The button hides the keyboard and reparses both values. It checks
 * PaCO2 in 1–120 and HCO3 in 0.1–60 with comprobarCalculo, then writes the two-decimal result or
 * an error text. onDestroy cancels pending Crouton alerts.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

public class ConcentracionHidrogenionesActivity extends Activity {
	
	TextView tv;
	Button btn;
	float result;
	String unidad="nmol/L = nEq/L";
	
	DecimalFormat df = new DecimalFormat("0.00");
	
	private EditText PaCO2et;
	private EditText HCO3et;
	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.z_calc_34);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.PaCO2et = (EditText)this.findViewById(R.id.PaCO2);  
        this.HCO3et = (EditText)this.findViewById(R.id.HCO3);		
        
        this.cabecera_tv = (TextView)this.findViewById(R.id.cabecera);
        this.texto1_tv = (TextView)this.findViewById(R.id.texto1);
        this.texto2_tv = (TextView)this.findViewById(R.id.texto2);
        this.textounidades1_tv = (TextView)this.findViewById(R.id.textounidades1);
        this.textounidades2_tv = (TextView)this.findViewById(R.id.textounidades2);        
        this.tv = (TextView)this.findViewById(R.id.mc_result);
			        
		
		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
	    String color = settings.getString("backGroundColor", "valorPorDefecto");
			
       PaCO2et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// The toast is built on every focus change, including gaining focus, but it is
				// shown only below, when focus is lost and the value fails.
				Toast toast;
				toast = new Toast(getApplicationContext());
				LayoutInflater inflater = getLayoutInflater();
				// The inflated view is placed in the toast rather than in the screen, and its text
				// is fixed before the value is checked.
				View layout = inflater.inflate(R.layout.toast_layout_calculos, (ViewGroup)findViewById(R.id.lytLayout));
				TextView text = (TextView) layout.findViewById(R.id.txtMensaje);	

				text.setText("El valor PaCO2 está fuera de rango. \n Rango válido: 1-120 mmHg");
				toast.setDuration(Toast.LENGTH_SHORT); 
				toast.setView(layout);
				toast.setGravity(Gravity.NO_GRAVITY, 0, 0);							
				
				if (!hasFocus) {
					
					try {
						
						float valor = Float.parseFloat(PaCO2et.getText().toString()) ;
						
						// Inclusive range 1–120 mmHg; an empty field throws during parsing and
						// shows the same toast through the catch.
						if (!comprobarCalculo(1.0, 120.0, valor))
						{
				    		toast.show();	 				
							
						}
						
						
						
					} catch (Exception e) {
				    	toast.show();	 					    	
					}						
				} 
							
						
			}
		});
        
       HCO3et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					
					try {

						float valor = Float.parseFloat(HCO3et.getText().toString()) ;
						
						// Inclusive range 0.1–60. The lower bound keeps the divisor used by the
						// button away from zero.
						if (!comprobarCalculo(0.1, 60.0, valor))
						{
							Crouton.showText(ConcentracionHidrogenionesActivity.this, "El valor HCO3 está fuera de rango. \n Rango válido: 0.1-60 mEq/L",  Style.ALERT);
						}
						
						
						
					} catch (Exception e) {
			    		Crouton.showText(ConcentracionHidrogenionesActivity.this, "El valor HCO3 está fuera de rango. \n Rango válido: 0.1-60 mEq/L",  Style.ALERT);		    	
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
        			      // The PaCO2 field's window token hides the keyboard for the whole
        			      // window, whichever field has focus.
        			      imm.hideSoftInputFromWindow(PaCO2et.getWindowToken(), 0);        		       		
        		
        		
        		try {
        			
        			
					float valor1 = Float.parseFloat(PaCO2et.getText().toString());
					float valor2 = Float.parseFloat(HCO3et.getText().toString());
					
					// Both ranges must pass before dividing, so HCO3 is at least 0.1 and the
					// quotient stays finite.
					if (comprobarCalculo(1.0, 120.0, valor1) &&
					   comprobarCalculo(0.1, 60.0, valor2))
					{
						// Example: PaCO2 40 and HCO3 24 give 24 × (40 / 24) = 40, shown as "El
						// resultado es: 40.00 nmol/L = nEq/L".
						result = 24 * (valor1/valor2);				
						tv.setText("El resultado es: " + df.format(result) + " " + unidad);
					}
					else
					{
						tv.setText("Hay errores en los datos introducidos.");
					}
					
					
					

				} catch (Exception e) {
					// Reached when either field is empty or not numeric, because both parses run
					// before the range checks.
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
	 * The bounds are doubles, so the float input is widened before comparing. Both ends are
	 * inclusive, so 0.1 and 60 are accepted for HCO3.
	 */
	private boolean comprobarCalculo(double rangoMenor, double rangoMayor, float valorComprobar)
	{


			if (valorComprobar < rangoMenor) {
				return false;
			}
		
		    if (valorComprobar > rangoMayor) {
			    return false;	
		    }		
			
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes queued Crouton alerts for the HCO3 field; the PaCO2 toast is not a Crouton, so
		// this call does not cancel it.
		Crouton.cancelAllCroutons() ;	
	}				
}
