/*
 * Divides an entered blood glucose value in mg/dL by 18.15 and labels the result in mmol/L. The
 * field is checked against 1–9999 when it loses focus, with a Crouton alert on failure. The
 * calculate button parses the text again, rechecks the range and writes the converted value or an
 * error into the result TextView.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class GlucosaSangConvIntActivity extends Activity {

	Button btn;
	TextView tv;
	float result;//Resultado
	private TextView cabecera_tv, texto1_tv, textounidades1_tv;
	private EditText glucosaSangreet;
	String unidad="mmol/L";
	/**
	 * Two fixed decimals with at least one integer digit, so 9.917 is shown as "9.92".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_15);
		// Keeps the soft keyboard hidden when the screen opens until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		glucosaSangreet = (EditText) findViewById(R.id.glucosaSangre);
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		tv = (TextView) findViewById(R.id.mc_result);
		
		SharedPreferences sharedPref = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);
		String defaultValue = "valorPorDefecto";
		String backGroundColor = sharedPref.getString("backGroundColor", defaultValue);
		
		//////////////////
		glucosaSangreet.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
            	// Checked only when focus leaves the field; the alert does not clear the text, so
            	// the click handler repeats the check.
            	if(hasFocus==false){
	            		try{
	            			float glucosaSangre = Float.parseFloat(glucosaSangreet.getText().toString());//medida
		            		//Si error en el valor introducido
		            		if(!comprobarCalculo(1,9999,glucosaSangre)){
		              				Crouton.showText(GlucosaSangConvIntActivity.this, "El valor Glucosa en sangre  está fuera de rango. \n Rango válido: 1-9999 mg/dL", Style.ALERT);
								}
	            		}catch(Exception ex){
	            			Crouton.showText(GlucosaSangConvIntActivity.this, "El valor Glucosa en sangre  está fuera de rango. \n Rango válido: 1-9999 mg/dL", Style.ALERT);
	            		}
            	}
            }
        });
		//////////////////
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);
		btn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) {
				try{
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(glucosaSangreet.getWindowToken(),0);//OCULTAR TECLADO
							
							float glucosaSangre = Float.parseFloat(glucosaSangreet.getText().toString());//medida
							
								if(comprobarCalculo(1,9999,glucosaSangre)){
									// For example, 180 mg/dL / 18.15 = 9.917…, displayed as "9.92
									// mmol/L".
									result=(float)(glucosaSangre/18.15);//Resultado
								 	tv.setText("El resultado es: "+df.format(result)+"\n "+unidad);//mostrar el resultado
								}else{
									tv.setText("Hay errores en los datos introducidos.");
								}
						}catch(Exception ex){
							tv.setText("Rellene todos los campos.");
						
				}}});
	}
	//////
	@Override
	public void onResume() {
		super.onResume();
	}
	
	//método que comprueba que el valor introducido esté dentro del rango válido
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor,float valor) {
		// Both bounds are inclusive, so 1 and 9999 themselves pass; the int arguments are widened
		// to float.
		boolean correcto=true;//es válido
		if(valor<rangoMenor ||valor>rangoMayor){
			correcto=false;
		}
		return correcto;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued and visible Crouton alerts so none outlive this activity.
		Crouton.cancelAllCroutons();
	}
}
