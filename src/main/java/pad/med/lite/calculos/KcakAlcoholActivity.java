/*
 * Estimates the kilocalories that come from the ethanol in a drink, given the volume drunk and the
 * alcohol percentage. Both fields check their range when they lose focus and show a Crouton alert
 * if the value is bad. The button clears field focus, re-parses both values and repeats the range
 * checks. It then prints the rounded calorie figure with a note that sugars are not counted.
 * comprobarCalculo is the shared range test, and onDestroy cancels pending alerts.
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

public class KcakAlcoholActivity extends Activity{
	
	Button btn;
	TextView tv;
	float result;
	/**
	 * Unit text added after the rounded number in the result line.
	 */
	String unidad="Kcal";
	private EditText volumenConsumidoet, fraccionAlcoholet;
	private TextView cabecera_tv,texto1_tv,texto2_tv,textounidades1_tv,textounidades2_tv;
	
	DecimalFormat df = new DecimalFormat("0.00");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_06);
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

        volumenConsumidoet = (EditText)findViewById(R.id.volumenConsumido);
        fraccionAlcoholet = (EditText)findViewById(R.id.fraccionAlcohol);
        cabecera_tv = (TextView)findViewById(R.id.cabecera);
        texto1_tv = (TextView)findViewById(R.id.texto1);
        texto2_tv = (TextView)findViewById(R.id.texto2);
        textounidades1_tv = (TextView)findViewById(R.id.textounidades1);
        textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
        tv = (TextView) findViewById(R.id.mc_result);
        
        SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);

        prefs.getString("backGroundColor", "valorPorDefecto");

        // When the field loses focus, empty or non-numeric text makes parseFloat throw, and the
        // catch shows the same range alert.
        volumenConsumidoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	float volumenConsumido = Float.parseFloat(volumenConsumidoet.getText().toString());
		            	// Inclusive range of 1 to 6000 mL.
		            	if (!comprobarCalculo(1,6000,volumenConsumido))
		            	{
		            		Crouton.showText(KcakAlcoholActivity.this,"El valor de Volumen Consumido está fuera de rango. \n Rango válido: 1-6000 mL",Style.ALERT);
		            	}
		            	
		            }catch(Exception e) {
		            	Crouton.showText(KcakAlcoholActivity.this,"El valor de Volumen Consumido está fuera de rango. \n Rango válido: 1-6000 mL",Style.ALERT);
		            }
		        }
		    }
		});
	    fraccionAlcoholet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		        public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		                float fraccionAlcohol = Float.parseFloat(fraccionAlcoholet.getText().toString());
		                // Percentage, inclusive from 0 to 100. A value of 0 passes and gives 0
		                // kcal.
		                if (!comprobarCalculo(0,100,fraccionAlcohol))
		                {
		                	Crouton.showText(KcakAlcoholActivity.this,"El valor de Fracción de etanol está fuera de rango. \n Rango válido: 0-100 %",Style.ALERT);
		                }
		                	
		                	
		            }catch(Exception e) {
		            	Crouton.showText(KcakAlcoholActivity.this,"El valor de Fracción de etanol está fuera de rango. \n Rango válido: 0-100 %",Style.ALERT);
		            }
		        }
		    }
		});
              
        tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button)findViewById(R.id.calcular);
        btn.setOnClickListener(new View.OnClickListener() {
        	
        	 public void onClick(View view) {
        		// Clearing focus on whichever field still holds it fires that field's focus-loss
        		// listener, so its range alert also appears when the button is pressed.
        		volumenConsumidoet.clearFocus();
            	fraccionAlcoholet.clearFocus();
            	
            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(volumenConsumidoet.getWindowToken(), 0);
            // Either field failing to parse jumps to the catch and shows the "fill all fields"
            // text.
            try{    
                float volumenConsumido = Float.parseFloat(volumenConsumidoet.getText().toString());
                float fraccionAlcohol = Float.parseFloat(fraccionAlcoholet.getText().toString());
                if((comprobarCalculo(1,6000,volumenConsumido)) && (comprobarCalculo(0,100,fraccionAlcohol)))
	            {
	                   // Volume times the fraction over 100 gives mL of ethanol, times 0.8 gives
	                   // grams, and times 7 gives kcal. Example: 330 mL at 5% gives 16.5 mL, then
	                   // 13.2 g, then 92.4 kcal.
	                   result = (float)((volumenConsumido*fraccionAlcohol/100*0.8)*7);
	                   // Math.round on a float returns an int rounded half up, so 92.4 is printed
	                   // as "92 Kcal.".
	                   tv.setText("El resultado es: "+Math.round(result)+" " + unidad + ".\n " + " Este cálculo solo evalua las calorias procedentes del alcohol. Tener en cuenta que dependiendo de las distintas bebidas existe un aumento de calorías dependiendo de la concentración de azucares.");
	            }else{
	            	// Reached when the volume or the percentage is outside its range.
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
	 * Takes float bounds, and both ends are inclusive: for example, (1, 6000, 6000) returns true
	 * and (1, 6000, 0.5) returns false.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor){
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
        // Drops any Crouton still queued or showing once the activity is gone.
        Crouton.cancelAllCroutons();
	}
}
