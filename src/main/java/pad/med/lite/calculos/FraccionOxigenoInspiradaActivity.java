/*
 * Screen that divides arterial oxygen pressure by the inspired oxygen fraction, entered as a
 * percentage, and shows the ratio with two decimals. All the work happens in the Calcular click
 * handler. It hides the keyboard, parses both fields and converts the percentage to a fraction. It
 * then writes either the ratio or an error message, and an empty or non-numeric field lands in the
 * catch.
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

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class FraccionOxigenoInspiradaActivity extends Activity {
	private TextView texto1_tv, texto2_tv, textounidades1_tv, textounidades2_tv;
	private TextView cabecera_tv;
    private EditText PaO2et;
    private EditText FiO2et;
    /**
     * Two fixed decimals, with the separator of the device's default locale.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    
    float result;
    TextView tv;
    private Button btn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.z_calc_74);
        
        // The soft keyboard stays hidden until a field is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        
        PaO2et = (EditText) findViewById(R.id.PaO2);
        FiO2et= (EditText) findViewById(R.id.FiO2);
        cabecera_tv = (TextView) findViewById(R.id.cabecera);
        texto1_tv = (TextView) findViewById(R.id.texto1);
        texto2_tv = (TextView) findViewById(R.id.texto2);
        textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
        textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
        tv = (TextView) findViewById (R.id.mc_result);
        btn = (Button) findViewById(R.id.calcular);	       
        
		 SharedPreferences prefs =  getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
	    	String colorFondo = prefs.getString("backGroundColor", "valorPorDefecto");
		
	       // No range check runs on either field. After parsing, the only value rejected is an
	       // FiO2 of 0.
	       btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
					  imm.hideSoftInputFromWindow( FiO2et.getWindowToken(), 0 );
					  try{ 
						  // A blank or non-numeric entry in either field throws here and shows the
						  // fill-in-all-fields message.
						  float FiO2 = Float.parseFloat(FiO2et.getText().toString());
				          float PaO2 = Float.parseFloat(PaO2et.getText().toString());

				          // FiO2 se introduce en porcentaje
				          FiO2 = FiO2/100;

						  
						  // Float division by zero does not throw: FiO2 0 makes result Infinity,
						  // or NaN when PaO2 is also 0, so the zero test can safely come after the
						  // division. Example: PaO2 80 and FiO2 40 give 80 / 0.40 = 200, shown as
						  // 200.00 with no unit.
						  result = (PaO2/FiO2);
						   
						  // FiO2 of 0 gives no ratio
						  if (FiO2 == 0)
							  tv.setText("Hay errores en los datos introducidos.");
						  else
							  tv.setText(""+df.format(result));
					  }
				      catch(Exception e){ tv.setText("Rellene todos los campos.");   
				      }
						   
				}
			});	
	    }
    
    @Override public void onDestroy() {
		super.onDestroy();
	}
}
