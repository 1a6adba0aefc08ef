/*
 * Calculates serum osmolality from sodium, BUN and glucose entered by the user, and checks each
 * value against a fixed range. Each input has a focus listener that runs when the field loses
 * focus: it parses the text and shows a Crouton alert if the value falls outside its range or
 * cannot be parsed. The calculate button parses all three fields again and re-checks the same
 * ranges through comprobarCalculo. Only when every value passes does it apply 2·Na + BUN/2.8 +
 * glucose/18 and print the result with the normal band. onDestroy clears any pending Crouton
 * alerts.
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

public class OsmolalidadSueroActivity extends Activity
{

	private TextView cabecera_tv, texto1_tv,texto2_tv, texto3_tv;
	TextView tv;
	private TextView textounidades1_tv, textounidades2_tv, textounidades3_tv;
	private EditText Naet, BUNet,Glucosaet;
	Button btn;
	DecimalFormat df = new DecimalFormat("0.00");
    float result;
	String unidad="mOsm/kg H2O";
	
		
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_54);
        // Keeping the keyboard hidden at start means no field takes input focus with the keyboard
        // open until the user taps one.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        
        this.Naet = (EditText) findViewById(R.id.Na);
        this.BUNet = (EditText) findViewById(R.id.BUN);
        this.Glucosaet = (EditText) findViewById(R.id.Glucosa);
        this.cabecera_tv = (TextView) findViewById(R.id.cabecera);
        this.texto1_tv = (TextView) findViewById(R.id.texto1);
        this.texto2_tv = (TextView) findViewById(R.id.texto2);
        this.texto3_tv = (TextView) findViewById(R.id.texto3);
        this.textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
        this.textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
        this.textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
        this.tv = (TextView) findViewById(R.id.mc_result);
        
       
        SharedPreferences settings=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,Activity.MODE_PRIVATE);
        
        settings.getString("backGroundColor", "valorPorDefecto");
       
       
        // Validation runs only when focus leaves the field (hasFocus false), so the user is not
        // interrupted while typing. An empty or non-numeric entry throws in parseFloat and gets
        // the same out-of-range alert.
        this.Naet.setOnFocusChangeListener(
                new OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus) 
                {
                    if(!hasFocus)
                    {
                    	try
                        {
                    	float Na =  Float.parseFloat(Naet.getText().toString());
                 
                    	if(!comprobarCalculo(90, 190, Na))
                    	{
                    		Crouton.showText(OsmolalidadSueroActivity.this, "El valor Na (mEq/L) está fuera de rango. \n Rango válido: 90-190",Style.ALERT);
                    	}
                        }  

                        catch (Exception e)
                        {
                        	Crouton.showText(OsmolalidadSueroActivity.this, "El valor Na (mEq/L) está fuera de rango. \n Rango válido: 90-190",Style.ALERT);
                        	
                        }
                    }
                }
        });
        
        this.BUNet.setOnFocusChangeListener(
                new OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus) 
                {
                    if(!hasFocus)
                    {
                    	try
                        {
                    	float BUN =  Float.parseFloat(BUNet.getText().toString());
                 
                    	// BUN and glucose share the range 0.1 to 1000. Because 0.1f widens to a
                    	// double slightly above 0.1, entering 0.1 passes the lower-bound check.
                    	if(!comprobarCalculo(0.1, 1000, BUN))
                    	{
                    		Crouton.showText(OsmolalidadSueroActivity.this, "El valor BUN (mg(dL) está fuera de rango. \n Rango válido: 0,1-1000",Style.ALERT);
                    	}
                        }     
                        catch (Exception e)
                        {
                        	Crouton.showText(OsmolalidadSueroActivity.this, "El valor BUN (mg(dL) está fuera de rango. \n Rango válido: 0,1-1000",Style.ALERT);
                        	
                        }
                    }
                }
        });
        
        this.Glucosaet.setOnFocusChangeListener(
                new OnFocusChangeListener()
            {
                public void onFocusChange(View v, boolean hasFocus) 
                {
                    if(!hasFocus)
                    {
                    	try
                        {
                    	float Glucosa =  Float.parseFloat(Glucosaet.getText().toString());
                 
                    	if(!comprobarCalculo(0.1, 1000, Glucosa))
                    	{
                    		Crouton.showText(OsmolalidadSueroActivity.this, "El valor Glucosa (mg/dL) está fuera de rango. \n Rango válido: 0,1-1000",Style.ALERT);
                    	}
                        }     
                        catch (Exception e)
                        {
                        	Crouton.showText(OsmolalidadSueroActivity.this, "El valor Glucosa (mg/dL) está fuera de rango. \n Rango válido: 0,1-1000",Style.ALERT);
                        	
                        }
                    }
                }
        });
        
        
        tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button) findViewById(R.id.calcular);
        this.btn.setOnClickListener(new OnClickListener() 
        {
            public void onClick(View view) 
            {
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			// Hiding the keyboard uses the sodium field's window token, which belongs to the
    			// same window as the other inputs, so the result stays visible.
    			imm.hideSoftInputFromWindow(Naet.getWindowToken(), 0);
    			
    			try
				{
	            	float Na =  Float.parseFloat(Naet.getText().toString());
		    		float BUN =  Float.parseFloat(BUNet.getText().toString());
		    		float Glucosa =  Float.parseFloat(Glucosaet.getText().toString());
	            	
		    	    // The ranges are checked again here because the focus listeners only warn and
		    	    // never block input. A field that never lost focus would otherwise skip
		    	    // validation.
		    	    if(!comprobarCalculo(90, 190, Na)||!comprobarCalculo(0.1, 1000, BUN)||!comprobarCalculo(0.1, 1000, Glucosa))
	            	{
		    	    	tv.setText("Hay errores en los datos introducidos.");
	            	}else
	            	{	
		            	// For example, Na 140, BUN 14 and glucose 90 give 280 + 5 + 5 = 290.00
		            	// mOsm/kg H2O, which lies inside the normal band printed after the value.
		            	result=(float) (2*Na + (BUN/2.8) + Glucosa/18);
		            	tv.setText("El resultado es: "+df.format(result)+" "+unidad+"\n Normal=285-295 mOsm/kg H20  ");
	            	}
    			}catch(Exception e)
				{
		        		// This message is reached when any of the three fields is empty or
		        		// non-numeric, because the first failing parseFloat throws before the
		        		// range check.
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
     * Both bounds are inclusive, so a value equal to either limit returns true. The lower bound is
     * a double, so valor is widened to double for that comparison, while the upper bound is
     * compared as a float.
     */
    private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valor)
    {
    	if((valor<rangoMenor)||(valor>rangoMayor))
    	{
    		return false;
    	}
    	return true;
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // Cancelling all Croutons stops any queued alerts from this screen from appearing after
        // the activity has been destroyed.
        Crouton.cancelAllCroutons();
    }
    
}
