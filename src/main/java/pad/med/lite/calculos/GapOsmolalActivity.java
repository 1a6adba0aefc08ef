/*
 * Converts four entered lab values into an osmolal gap: measured osmolality, sodium, BUN and
 * glucose. Each input field checks its own value when it loses focus. If the text does not parse
 * or is out of range, it shows a Crouton alert but still lets the user keep typing. The calculate
 * button re-reads all four fields and checks them again through comprobarCalculo. It then writes
 * either the gap or an error message into the result TextView, and alerts still pending are
 * cancelled when the activity is destroyed.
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

public class GapOsmolalActivity extends Activity {
	Button btn;
	TextView tv;
	float result;//Resultado
	private TextView cabecera_tv, texto1_tv, texto2_tv, texto3_tv, texto4_tv, textounidades1_tv, textounidades2_tv, textounidades3_tv,textounidades4_tv;
	private EditText Osmolalidadet, Naet, BUNet, Glucosaet;
	/**
	 * Formats the result with at least one integer digit and exactly two decimals, so 9.5 becomes
	 * "9.50"; the decimal separator follows the default locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Unit label appended on its own line after the formatted number in the result text.
	 */
	String unidad="mOsm/kg serum H2O";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_44);
		// Keeps the soft keyboard hidden when the screen opens, so it appears only once the user
		// taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Osmolalidadet = (EditText) findViewById(R.id.Osmolalidad);
		Naet = (EditText) findViewById(R.id.Na);
		BUNet = (EditText) findViewById(R.id.BUN);
		Glucosaet = (EditText) findViewById(R.id.Glucosa);
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		texto4_tv = (TextView) findViewById(R.id.texto4);
		
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		textounidades4_tv = (TextView) findViewById(R.id.textounidades4);
		tv = (TextView) findViewById(R.id.mc_result);
		//COLORES
		SharedPreferences sharedPref = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);
		String defaultValue = "valorPorDefecto";
		String backGroundColor = sharedPref.getString("backGroundColor", defaultValue);
		
		///////////////////
		Osmolalidadet.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
            	// Validation runs only when focus leaves the field. It warns but neither clears
            	// the text nor holds focus there, so the click handler must check every value
            	// again.
            	if(hasFocus==false){
	            		try{
	            			float Osmolalidad = Float.parseFloat(Osmolalidadet.getText().toString());
		            			//Si error en el valor introducido
		            			if(!comprobarCalculo(0,9999,Osmolalidad)){
		              				Crouton.showText(GapOsmolalActivity.this, "El valor Osmolalidad medida (mOsm) está fuera de rango. \n Rango válido: 0-9999", Style.ALERT);
								}
	            	}catch(Exception ex){
	            		Crouton.showText(GapOsmolalActivity.this, "El valor Osmolalidad medida (mOsm) está fuera de rango. \n Rango válido: 0-9999", Style.ALERT);
	            	}
            	}
            }
        });
		//////////////////
		Naet.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
            	if(hasFocus==false){
	            		try{
	            			float Na = Float.parseFloat(Naet.getText().toString());
	            			//Si error en el valor introducido
		            		if(!comprobarCalculo(90,190,Na)){
		              				Crouton.showText(GapOsmolalActivity.this, "El valor Na (mEq/L) está fuera de rango. \n Rango válido: 90-190", Style.ALERT);
								}
	            		}catch(Exception ex){
	            			Crouton.showText(GapOsmolalActivity.this, "El valor Na (mEq/L) está fuera de rango. \n Rango válido: 90-190", Style.ALERT);
	            		}
            	}
            }
        });
		////////////////
		BUNet.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
            	if(hasFocus==false){
	            		try{
	            			float BUN = Float.parseFloat(BUNet.getText().toString());
	            			//Si error en el valor introducido
		            		if(!comprobarCalculo(0.1,1000,BUN)){
		              				Crouton.showText(GapOsmolalActivity.this, "El valor BUN (mg(dL) está fuera de rango. \n Rango válido: 0,1-1000", Style.ALERT);
								}
	            		}catch(Exception ex){
	            				Crouton.showText(GapOsmolalActivity.this, "El valor BUN (mg(dL) está fuera de rango. \n Rango válido: 0,1-1000", Style.ALERT);
	            		}
            	}
            }
        });
		///////////////
		Glucosaet.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
            	if(hasFocus==false){
	            		try{
	            			float Glucosa = Float.parseFloat(Glucosaet.getText().toString());
	            			//Si error en el valor introducido
		            		if(!comprobarCalculo(0.1,1000,Glucosa)){
		              				Crouton.showText(GapOsmolalActivity.this, "El valor Glucosa (mg/dL) está fuera de rango. \n Rango válido: 0,1-1000", Style.ALERT);
								}
	            		}catch(Exception ex){
	            			Crouton.showText(GapOsmolalActivity.this, "El valor Glucosa (mg/dL) está fuera de rango. \n Rango válido: 0,1-1000", Style.ALERT);
	            		}
            	}
            }
        });
		///////////////////
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// Uses the osmolality field's window token; all four fields share one window, so
				// this hides the keyboard whichever field was being edited.
				imm.hideSoftInputFromWindow(Osmolalidadet.getWindowToken(),0);//OCULTAR TECLADO
						try{
							// All four values are parsed before any range check, so a single blank
							// field sends control straight to the catch block and its "fill in all
							// fields" message.
							float Osmolalidad = Float.parseFloat(Osmolalidadet.getText().toString());//medida
							float Na = Float.parseFloat(Naet.getText().toString());
							float BUN = Float.parseFloat(BUNet.getText().toString());
							float Glucosa = Float.parseFloat(Glucosaet.getText().toString());
							
								// Uses the same bounds as the focus listeners, so any value that
								// raised an alert is rejected here too and no result is computed.
								if((comprobarCalculo(0,9999,Osmolalidad))&&(comprobarCalculo(90,190,Na))&&(comprobarCalculo(0.1,1000,BUN))&&(comprobarCalculo(0.1,1000,Glucosa))){
									// Gap = measured − (2·Na + BUN/2.8 + glucose/18). For example,
									// 300, 140, 14 and 90 give 300 − (280 + 5 + 5) = 10, shown as
									// "10.00".
									result=(float)(Osmolalidad-((2*Na+BUN/2.8+ Glucosa/18)));
								 	tv.setText("El resultado es: "+df.format(result)+"\n "+unidad +
								 	"\n Normal < 10 mOsm/kg suero H20");
								}else{
									tv.setText("Hay errores en los datos introducidos.");
								}
						}catch(Exception ex){
							// Reached for any exception in the block, not only parse failures of
							// empty fields.
							tv.setText("Rellene todos los campos.");
						
				}}});
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	//método que comprueba que el valor introducido esté dentro del rango válido
	private boolean comprobarCalculo(double rangoMenor, float rangoMayor,float valor) {
		// Both bounds are inclusive, so a value equal to either limit is accepted. The float valor
		// is widened to double for the comparison with rangoMenor.
		boolean correcto=true;//es válido
		if(valor<rangoMenor ||valor>rangoMayor){
			correcto=false;
		}
		return correcto;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued and visible Crouton alerts so none are shown after this activity is gone.
		Crouton.cancelAllCroutons();
	}

}
