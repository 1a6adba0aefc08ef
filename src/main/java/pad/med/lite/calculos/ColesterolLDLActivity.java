/*
 * Estimates LDL cholesterol in mg/dL from total cholesterol, HDL and triglycerides as total minus
 * HDL minus one fifth of triglycerides. Each input field has a focus-loss listener that parses its
 * text and shows a Crouton alert when the text is unparsable or out of range. These alerts only
 * warn; they never clear the field or block the button. The calculate button hides the keyboard
 * and reparses all three fields. It repeats the same range checks through comprobarCalculo and
 * writes the formatted result or an error message into the result view. onDestroy cancels any
 * pending Crouton alerts.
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

public class ColesterolLDLActivity extends Activity {
	
	TextView tv;
	Button btn;
	/**
	 * Holds the last successful calculation; it is only shown through tv and is overwritten on
	 * each valid click.
	 */
	float result;
	String unidad="mg/dL";
	
	/**
	 * Always prints two decimals, so 97.5 becomes "97.50"; the decimal separator follows the
	 * device's default locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	private EditText CTet;
	private EditText HDLet;
	private EditText TGet;
	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;	
	private TextView texto4_tv;
	private TextView texto5_tv;
	private TextView texto6_tv;	
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;	
	private TextView textounidades3_tv;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.z_calc_37);	
		// Keeps the keyboard from opening automatically when the screen appears, so the user taps
		// a field first.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.CTet = (EditText)this.findViewById(R.id.CT);
        this.HDLet = (EditText)this.findViewById(R.id.HDL); 
        this.TGet = (EditText)this.findViewById(R.id.TG);  
        
        this.cabecera_tv = (TextView)this.findViewById(R.id.cabecera);
        this.texto1_tv = (TextView)this.findViewById(R.id.texto1);
        this.texto2_tv = (TextView)this.findViewById(R.id.texto2);
        this.texto3_tv = (TextView)this.findViewById(R.id.texto3);
        this.texto4_tv = (TextView)this.findViewById(R.id.texto4);
        this.texto5_tv = (TextView)this.findViewById(R.id.texto5);
        this.texto6_tv = (TextView)this.findViewById(R.id.texto6);        
        this.textounidades1_tv = (TextView)this.findViewById(R.id.textounidades1);
        this.textounidades2_tv = (TextView)this.findViewById(R.id.textounidades2);   
        this.textounidades3_tv = (TextView)this.findViewById(R.id.textounidades3);          
        this.tv = (TextView)this.findViewById(R.id.mc_result);
        
        
		
		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
	    String color = settings.getString("backGroundColor", "valorPorDefecto");
			
        CTet.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Validates only when the field loses focus, so typing partial values never
				// triggers an alert.
				if (!hasFocus) {
					
					try {

						float valor = Float.parseFloat(CTet.getText().toString()) ;
						
						if (!comprobarCalculo(1.0f, 500.0f, valor))
						{
							Crouton.showText(ColesterolLDLActivity.this, "El valor Colesterol total (mg/dL) está fuera de rango. \n Rango válido: 1-500",  Style.ALERT);
						}
						
						
						
					} catch (Exception e) {
			    		// An empty field also lands here, because parseFloat throws on an empty
			    		// string; the user sees the same out-of-range text.
			    		Crouton.showText(ColesterolLDLActivity.this, "El valor Colesterol total (mg/dL) está fuera de rango. \n Rango válido: 1-500",  Style.ALERT);		    	
					}						
				} 
							
						
			}
		});
        
        
        
        HDLet.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					
					try {

						float valor = Float.parseFloat(HDLet.getText().toString()) ;
						
						if (!comprobarCalculo(1.0f, 500.0f, valor))
						{
							Crouton.showText(ColesterolLDLActivity.this, "El valor Colesterol HDL (mg/dL) está fuera de rango. \n Rango válido: 1-500",  Style.ALERT);
						}
						
						
						
					} catch (Exception e) {
			    		Crouton.showText(ColesterolLDLActivity.this, "El valor Colesterol HDL (mg/dL) está fuera de rango. \n Rango válido: 1-500",  Style.ALERT);		    	
					}						
				} 
							
						
			}
		});        
        
        
        
        TGet.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					
					try {

						float valor = Float.parseFloat(TGet.getText().toString()) ;
						
						// Triglycerides have a narrower upper limit, 350, than the two cholesterol
						// fields, which allow up to 500; the button applies the same limits.
						if (!comprobarCalculo(1.0f, 350.0f, valor))
						{
							Crouton.showText(ColesterolLDLActivity.this, "El valor Triglicéridos (mg/dL) está fuera de rango. \n Rango válido: 1-350",  Style.ALERT);
						}
						
						
						
					} catch (Exception e) {
			    		Crouton.showText(ColesterolLDLActivity.this, "El valor Triglicéridos (mg/dL) está fuera de rango. \n Rango válido: 1-350",  Style.ALERT);		    	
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
        			      // Any view attached to this window supplies a usable token, so using the
        			      // total-cholesterol field hides the keyboard whichever field is focused.
        			      imm.hideSoftInputFromWindow(CTet.getWindowToken(), 0);

        		try {
        			
        			
					float valor1 = Float.parseFloat(CTet.getText()
							.toString());
					float valor2 = Float.parseFloat(HDLet.getText()
							.toString());
					float valor3 = Float.parseFloat(TGet.getText()
							.toString());					
					
					// All three ranges must hold, so one out-of-range value rejects the whole
					// calculation even if the focus alert was ignored.
					if (comprobarCalculo(1.0f, 500.0f, valor1) &&
					   comprobarCalculo(1.0f, 500.0f, valor2) &&
					   comprobarCalculo(1.0f, 350.0f, valor3))
					{
						// Example: total 200, HDL 50, triglycerides 150 gives 200 - 50 - 30 = 120,
						// shown as "El resultado es: 120.00 mg/dL".
						result = valor1 - valor2 - (valor3 / 5);
						tv.setText("El resultado es: " + df.format(result) + " " + unidad);	
					}
					else
					{
						tv.setText("Hay errores en los datos introducidos.");
					}
				
				} catch (Exception e) {
					// Reached when any field is empty or not a number, because the three parses
					// come before the range checks.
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
	 * Both bounds are inclusive, so 1 and 500 pass. The lower bound is a double, so the float
	 * value is widened before that comparison.
	 */
	private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valorComprobar)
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
		// Drops queued Crouton alerts so none tries to appear after this activity is gone.
		Crouton.cancelAllCroutons() ;	
	}					
	
}
