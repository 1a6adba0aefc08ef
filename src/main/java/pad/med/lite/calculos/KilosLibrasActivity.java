/*
 * Converts a weight in kilograms into pounds when the calculate button is pressed, and prints the
 * value with two decimals and the unit. onCreate binds the layout views and keeps the soft
 * keyboard hidden at start. It then installs a click listener that hides the keyboard, parses the
 * field, multiplies by 2.2 and writes to the result view. If parsing fails, a request to fill in
 * the fields is shown in place of the result.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class KilosLibrasActivity extends Activity
{

	private EditText kilogramo;
	private Button btn;
	private TextView cabecera_tv, texto1_tv;
	TextView tv;
	/**
	 * Formats with exactly two decimals in the default locale, so 154 prints as 154.00.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
    float result;
	private final String unidad="libras";
	LinearLayout backGround;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_72);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.kilogramo = (EditText) findViewById(R.id.kilogramo);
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
    			// The keyboard is closed before the result is written, so it cannot hide the
    			// result text.
    			imm.hideSoftInputFromWindow(kilogramo.getWindowToken(), 0);
    			
    			try
				{
	            	// Empty or non-numeric text makes parseFloat throw, which sends control to the
	            	// catch message instead of producing a value.
	            	float result=Float.parseFloat(kilogramo.getText().toString());
	
	            	// The factor is applied in double precision and cast to float; for example 70
	            	// kg gives 154.00000000000003, which is stored as 154.0 and shown as 154.00
	            	// libras.
	            	result=(float) (result * 2.2);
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
