/*
 * Multiplies an entered blood glucose value by 18.15 and labels the result in mg/dL, the reverse
 * of the division by 18.15 in GlucosaSangConvIntActivity. The field is range-checked at 1–9999 on
 * focus loss, with a Crouton alert. The calculate button parses the text again, rechecks the range
 * and writes the result or an error message into the result TextView.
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

public class GlucosaSangIntConvActivity extends Activity {

	Button btn;
	TextView tv;
	float result;//Resultado
	private TextView cabecera_tv, texto1_tv, textounidades1_tv;
	private EditText glucosaSangreet;
	String unidad="mg/dL";
	/**
	 * Two fixed decimals with at least one integer digit, so 90.75 stays "90.75" and 90 becomes
	 * "90.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_16);
		// Keeps the soft keyboard hidden when the screen opens until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		glucosaSangreet = (EditText) findViewById(R.id.glucosaSangre);
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
	
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		tv = (TextView) findViewById(R.id.mc_result);
		//COLORES
		SharedPreferences sharedPref = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);
		String defaultValue = "valorPorDefecto";
		String backGroundColor = sharedPref.getString("backGroundColor", defaultValue);
		//////////////////
		glucosaSangreet.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
            	// Checked only when focus leaves the field; the alert leaves the text in place, so
            	// the click handler checks it again.
            	if(hasFocus==false){
	            		try{
	            			float glucosaSangre = Float.parseFloat(glucosaSangreet.getText().toString());//medida
		            		//Si error en el valor introducido
		            		if(!comprobarCalculo(1,9999,glucosaSangre)){
		              				Crouton.showText(GlucosaSangIntConvActivity.this, "El valor Glucosa en sangre  está fuera de rango. \n Rango válido: 1-9999 mg/dL", Style.ALERT);
								}
	            		}catch(Exception ex){
	            				Crouton.showText(GlucosaSangIntConvActivity.this, "El valor Glucosa en sangre  está fuera de rango. \n Rango válido: 1-9999 mg/dL", Style.ALERT);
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
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Runs before the try, so hiding the keyboard happens even when the entry turns
				// out to be empty.
				imm.hideSoftInputFromWindow(glucosaSangreet.getWindowToken(),0);//OCULTAR TECLADO
						try{
								float glucosaSangre = Float.parseFloat(glucosaSangreet.getText().toString());//medida
								// The 1–9999 bound applies to the entered value before
								// multiplication.
								if(comprobarCalculo(1,9999,glucosaSangre)){
									// For example, 5 × 18.15 = 90.75, displayed as "90.75 mg/dL".
									result=(float)(glucosaSangre*18.15);//Resultado
									tv.setText("El resultado es: "+df.format(result)+"\n "+unidad);
								}else{
									tv.setText("Hay errores en los datos introducidos.");
								}
						}catch(Exception ex){
							// Reached when parseFloat fails, for instance on an empty field.
							tv.setText("Rellene todos los campos.");
						
				}}});
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	//método que comprueba que el valor introducido esté dentro del rango válido
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor,float valor) {
		// Both bounds are inclusive, so a value equal to 1 or 9999 is accepted.
		boolean correcto=true;//es válido
		if(valor<rangoMenor ||valor>rangoMayor){
			correcto=false;
		}
		return correcto;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued and visible Crouton alerts so none appear after this activity is gone.
		Crouton.cancelAllCroutons();
	}
}
