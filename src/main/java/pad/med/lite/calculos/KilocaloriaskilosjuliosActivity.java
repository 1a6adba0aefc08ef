/*
 * Converts a typed kilocalorie value to kilojoules at 4.186 kJ per kcal when the button is
 * pressed, and prints it with two decimals, or a fill-in prompt if the text does not parse.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class KilocaloriaskilosjuliosActivity extends Activity{
	
	private Button btn;
	TextView tv;
	float result;
	private final String unidad = "kilojulios";
	private TextView cabecera_tv,texto1_tv;
	private EditText kilocaloria;
	
	DecimalFormat df = new DecimalFormat("0.00");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_71);
        // Keeps the soft keyboard closed until the user taps the input field.
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

        kilocaloria = (EditText)findViewById(R.id.kilocaloria);
        cabecera_tv = (TextView)findViewById(R.id.cabecera);
        texto1_tv = (TextView)findViewById(R.id.texto1);
        tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button)findViewById(R.id.calcular);
        
        SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);

        prefs.getString("backGroundColor", "valorPorDefecto");

        btn.setOnClickListener(new View.OnClickListener() { 
        	
            public void onClick(View view) {
            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	// Hides the keyboard before the result text is shown.
            	imm.hideSoftInputFromWindow(kilocaloria.getWindowToken(), 0);
            try{    
                // This local result hides the field of the same name, so the field is left
                // untouched. No range check is made, so negative or zero input is converted as
                // typed.
                float result = Float.parseFloat(kilocaloria.getText().toString());
                   // Example: 100 kcal × 4.186 = 418.6, shown as "418.60 kilojulios".
                   result=(float) (result*4.186);
                   tv.setText(df.format(result) +" kilojulios" );
            }catch(Exception e){
            	// Reached when the field is empty or not a number that parseFloat accepts.
            	tv.setText("Rellene todos los campos.");
            }
            }
        }); 
	}
	@Override
	public void onDestroy() {
	super.onDestroy();
	}
}
