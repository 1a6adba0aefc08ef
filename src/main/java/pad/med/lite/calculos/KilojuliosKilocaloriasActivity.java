/*
 * Converts a kilojoule value typed by the user into kilocalories when the calculate button is
 * pressed, and shows the result with two decimals followed by the unit. onCreate binds the layout
 * views and keeps the soft keyboard hidden when the screen opens. It then registers a click
 * listener that hides the keyboard, parses the field, multiplies by 0.239 and writes the text to
 * the result view. Input that cannot be parsed shows a prompt to fill in the fields instead.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class KilojuliosKilocaloriasActivity extends Activity
{

	private EditText kilojulio;
	private Button btn;
	private TextView cabecera_tv, texto1_tv;
	TextView tv;
	/**
	 * The 0.00 pattern always prints two decimals, using the default locale's separator; for
	 * example 418.4 kJ times 0.239 gives 99.9976, which prints as 100.00.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
    float result;
	private final String unidad="kilocalorías";
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_70);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.kilojulio = (EditText) findViewById(R.id.kilojulio);
        this.cabecera_tv = (TextView) findViewById(R.id.cabecera);
        this.texto1_tv = (TextView) findViewById(R.id.texto1);
        this.tv = (TextView) findViewById(R.id.mc_result);
        
        btn = (Button) findViewById(R.id.calcular);
        
        SharedPreferences settings=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,Activity.MODE_PRIVATE);
        
        settings.getString("backGroundColor", "valorPorDefecto");
       		      
        this.btn.setOnClickListener(new OnClickListener() 
        {
            public void onClick(View view) 
            {
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			// The keyboard is closed through the input field's window token, so it no longer
    			// covers the result text.
    			imm.hideSoftInputFromWindow(kilojulio.getWindowToken(), 0);
    			
    			try
				{
	            	// Float.parseFloat throws NumberFormatException for empty or non-numeric text,
	            	// which the catch turns into the prompt message, and it accepts only a dot as
	            	// the decimal separator.
	            	float result=Float.parseFloat(kilojulio.getText().toString());
	
	            	// The product is computed in double and cast back to float; for example 100 kJ
	            	// gives 23.9 and is shown as 23.90 kilocalorías.
	            	result=(float) (result * 0.239);
	            	tv.setText(df.format(result)+" "+unidad);
    			}catch(Exception e)
				{
		        		tv.setText("Rellene todos los campos.");
		        }	
            }
        });
    }
 
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
    
    

}
