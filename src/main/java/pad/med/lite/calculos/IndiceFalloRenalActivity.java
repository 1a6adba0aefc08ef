/*
 * Turns three typed lab values (urinary sodium, serum creatinine, urinary creatinine) into one
 * index and a text reading of it. Each field's focus listener checks its own value against a fixed
 * range when the field loses focus, and shows a Crouton alert if the value is out of range.
 * Validation is repeated when the button is pressed, so the result never depends on the alerts
 * having been seen. comprobarCalculo is the one range check that both paths share. When the
 * activity is destroyed, every pending alert is cancelled.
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class IndiceFalloRenalActivity extends Activity{
	
	Button btn;
	TextView tv;
	/**
	 * Holds the index from the last valid press; it is written only when all checks pass and is
	 * read only in the same click.
	 */
	float result;
	String unidad="";
	private EditText sodio, suero, orina;
	private TextView cabecera_tv,texto1_tv,texto2_tv,texto3_tv,textounidades1_tv,textounidades2_tv,textounidades3_tv;
	/**
	 * Pattern "0.00" always prints two decimals, so 0.5 shows as "0.50", with the decimal mark of
	 * the device's default locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_52);
        // Keeps the soft keyboard closed when the screen opens, so it appears only when the user
        // taps a field.
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        sodio = (EditText)findViewById(R.id.sodio);
        suero = (EditText)findViewById(R.id.suero);
        orina = (EditText)findViewById(R.id.orina);
        cabecera_tv = (TextView)findViewById(R.id.cabecera);
        texto1_tv = (TextView)findViewById(R.id.texto1);
        texto2_tv = (TextView)findViewById(R.id.texto2);
        texto3_tv = (TextView)findViewById(R.id.texto3);
        textounidades1_tv = (TextView)findViewById(R.id.textounidades1);
        textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
        textounidades3_tv = (TextView)findViewById(R.id.textounidades3);
        tv = (TextView) findViewById(R.id.mc_result);
        
        SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
              
        prefs.getString("backGroundColor", "valorPorDefecto");
		
		// Runs only on focus loss. Empty or non-numeric text makes parseFloat throw, and the catch
		// shows the same out-of-range alert, so blank and bad values get one message.
		sodio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	float sodiof = Float.parseFloat(sodio.getText().toString());
		            	// Bounds are inclusive: 0.1 and 300 both pass.
		            	if (!comprobarCalculo(0.1,300,sodiof))
		            	{
		            		Crouton.showText(IndiceFalloRenalActivity.this,"El valor Sodio en orina está fuera de rango. \n Rango válido: 0,1-300",Style.ALERT);
		            	}
		            	
		            }catch(Exception e) {
		            	Crouton.showText(IndiceFalloRenalActivity.this,"El valor Sodio en orina está fuera de rango. \n Rango válido: 0,1-300",Style.ALERT);
		            }
		        }
		    }
		});
		suero.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	float suerof = Float.parseFloat(suero.getText().toString());
		            	if (!comprobarCalculo(1.2,50,suerof))
		            	{
		            		Crouton.showText(IndiceFalloRenalActivity.this,"El valor Creatinina en suero está fuera de rango. \n Rango válido: 1.2-50",Style.ALERT);
		            	}
		            	
		            }catch(Exception e) {
		            	Crouton.showText(IndiceFalloRenalActivity.this,"El valor Creatinina en suero está fuera de rango. \n Rango válido: 1.2-50",Style.ALERT);
		            }
		        }
		    }
		});
		orina.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	float orinaf = Float.parseFloat(orina.getText().toString());
		            	if (!comprobarCalculo(0,90000,orinaf))
		            	{
		            		Crouton.showText(IndiceFalloRenalActivity.this,"El valor Creatinina en orina está fuera de rango. \n Rango válido: 0-90000",Style.ALERT);
		            	}
		            	
		            }catch(Exception e) {
		            	Crouton.showText(IndiceFalloRenalActivity.this,"El valor Creatinina en orina está fuera de rango. \n Rango válido: 0-90000",Style.ALERT);
		            }
		        }
		    }
		});
		
        tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button)findViewById(R.id.calcular);
        btn.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View view) {
            	// Closes the keyboard before the result is written. The sodium field's token is
            	// enough because all three fields share one window.
            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(sodio.getWindowToken(), 0);
            // Any field that fails to parse, such as an empty one or one using a comma decimal
            // like "0,5", jumps to the catch and shows the "fill all fields" text instead of a
            // result.
            try{    
                float sodiof = Float.parseFloat(sodio.getText().toString());
                float suerof = Float.parseFloat(suero.getText().toString());
                float orinaf = Float.parseFloat(orina.getText().toString());
                // The calculation runs only if all three values pass the same ranges the focus
                // listeners check, so both paths must change together; a urinary creatinine of 0
                // gives no quotient.
                if((comprobarCalculo(0.1,300,sodiof)) && (comprobarCalculo(1.2,50,suerof)) && (comprobarCalculo(0,90000,orinaf)) && (orinaf != 0))
	            {
                	   // Example: sodium 20, serum 2, urine 80 gives 40/80 = 0.5.
                	   result = (sodiof*suerof)/orinaf;
	                   
	                   // A result of exactly 1 takes the second message.
	                   if(result < 1)
	                   	tv.setText("El resultado es: "+df.format(result) + "\n " + "Sugestivo de prerrenal o glomerulonefritis");
	                   // Between them, this test and the one above cover every quotient, so
	                   // exactly one message is shown.
	                   if(result >= 1)
	                	   tv.setText("El resultado es: "+df.format(result) + "\n " + "Sugestivo de necrosis tubular aguda o Post-renal");
	            }else{
	            	// Reached when a value is out of range or the urinary creatinine is 0.
	            	tv.setText("Hay errores en los datos introducidos.");
	            }
            }catch(Exception e){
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
	 * Returns true when rangoMenor <= valor <= rangoMayor. The lower bound is a double, so valor
	 * is widened before that comparison: typed 0.1 becomes float 0.100000001…, which is not below
	 * double 0.1 and therefore passes.
	 */
	private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valor){
		if ((valor < rangoMenor) || (valor > rangoMayor))
			return false;
		else
			return true;
	}
	// Limpiar todas las notificaciones de Crouton:
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // Clears every queued or showing Crouton so no alert outlives this activity.
        Crouton.cancelAllCroutons();
	}
}
