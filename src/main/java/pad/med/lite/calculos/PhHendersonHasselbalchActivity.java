/*
 * Estimates blood pH with the Henderson-Hasselbalch relation, from an arterial PaCO2 in mmHg and a
 * bicarbonate level in mEq/L. Each input field shows a Crouton alert when it loses focus if its
 * text cannot be parsed or lies outside its range (PaCO2 1-120, HCO3 0.1-60). The calculate button
 * parses and range-checks both values again. It then writes the pH with two decimals followed by
 * the unit, or an error text, into the result view.
 */
package pad.med.lite.calculos;

import android.app.Activity;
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

public class PhHendersonHasselbalchActivity extends Activity {

	private EditText PaCO2;
	private EditText HCO3;
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;	
	TextView tv;
	Button btn;	
	/**
	 * Unit label appended on its own line after the computed value.
	 */
	String unidad = "pH";
	/**
	 * Rounds to two decimals, so 7.3996 is shown as 7.40.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Held as a double because Math.log10 returns one.
	 */
	double result;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_46);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		PaCO2= (EditText) findViewById(R.id.PaCO2); 
		HCO3= (EditText) findViewById(R.id.HCO3); 
		cabecera_tv= (TextView) findViewById(R.id.cabecera); 
		texto1_tv= (TextView) findViewById(R.id.texto1); 
		texto2_tv= (TextView) findViewById(R.id.texto2); 
		textounidades1_tv= (TextView) findViewById(R.id.textounidades1); 
		textounidades2_tv= (TextView) findViewById(R.id.textounidades2); 
		tv=(TextView) findViewById(R.id.mc_result);
		
		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
        @SuppressWarnings("unused")
        String bGround = settings.getString("backGroundColor","valorPorDefecto");

		// On losing focus, warns if PaCO2 is blank, non-numeric or outside 1-120, without changing
		// the field.
		PaCO2.setOnFocusChangeListener(new OnFocusChangeListener() { 
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (hasFocus==false) {
					try	{
						float PaCO2f = Float.parseFloat(PaCO2.getText().toString());
						if(!comprobarCalculo(1,120,PaCO2f)) 
						{ 
						    Crouton.showText(PhHendersonHasselbalchActivity.this,
								"El valor PaCO2 (mmHg) está fuera de rango. \n Rango válido: 1-120", 
								Style.ALERT); 
						} 	
		    		}
		    		catch (Exception e) 
		    		{	
					    Crouton.showText(PhHendersonHasselbalchActivity.this,
					    	"El valor PaCO2 (mmHg) está fuera de rango. \n Rango válido: 1-120", 
					    	Style.ALERT); 
		    		}
		    	}
		    } 
		});
	
		
		HCO3.setOnFocusChangeListener(new OnFocusChangeListener() { 
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (hasFocus==false) {
					try	{
						float HCO3f = Float.parseFloat(HCO3.getText().toString());
						// The literal 0.1 is a double, which is why the helper's lower bound is
						// declared as double.
						if(!comprobarCalculo(0.1,60,HCO3f)) 
						{ 
						    Crouton.showText(PhHendersonHasselbalchActivity.this,
								"El valor HCO3 (mEq/L) está fuera de rango. \n Rango válido: 0,1-60", 
								Style.ALERT);
						} 	
		    		}
		    		catch (Exception e) 
		    		{	
					    Crouton.showText(PhHendersonHasselbalchActivity.this,
					    	"El valor HCO3 (mEq/L) está fuera de rango. \n Rango válido: 0,1-60", 
					    	Style.ALERT); 		    		
		    		}
		    	}
		    } 
		});
	
		
		tv=(TextView) findViewById(R.id.mc_result);	
		btn = (Button) findViewById(R.id.calcular);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final InputMethodManager imm = (InputMethodManager)getSystemService(PhHendersonHasselbalchActivity.this.INPUT_METHOD_SERVICE);
				// The token is the window's, so this hides the keyboard for either field.
				imm.hideSoftInputFromWindow(PaCO2.getWindowToken(),0); 	
				try	{
					// Blank or non-numeric input throws here and leads to the "fill every field"
					// message.
					float PaCO2f = Float.parseFloat(PaCO2.getText().toString()); 
					float HCO3f = Float.parseFloat(HCO3.getText().toString());
					// The positive lower bounds keep the ratio given to log10 above zero for any
					// in-range numbers.
					if(comprobarCalculo(1,120,PaCO2f) && comprobarCalculo(0.1,60,HCO3f))					
					{
						// Henderson-Hasselbalch: pH = 6.1 + log10(HCO3 / (0.0301 * PaCO2))
						result =  6.1 + Math.log10(HCO3f / (0.0301 * PaCO2f));
						// With PaCO2 40 and HCO3 24, 0.0301 * 40 = 1.204 and 24 / 1.204 = 19.93,
						// whose log10 is 1.30, so the text shows 7.40 with pH on the next line.
						tv.setText("El resultado es: " + df.format(result) + "\n " + unidad);
					}
					else {
						tv.setText("Hay errores en los datos introducidos.");						
					}
				}
				catch (Exception e) { 
					tv.setText("Rellene todos los campos.");    
					
				}
			}
		});

		
	}
		
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Inclusive range test; the float valor is widened to double when compared with rangoMenor.
	 */
	private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valor){
		boolean estado = true;

		if (valor < rangoMenor) {
			estado = false;
		}
		if (valor > rangoMayor) {
			estado = false;
		}

		return estado;

	}

	public void onDestroy() 
	{
		super.onDestroy();
		// Drops any alert still queued or showing for this activity.
		Crouton.cancelAllCroutons();
	}
}
