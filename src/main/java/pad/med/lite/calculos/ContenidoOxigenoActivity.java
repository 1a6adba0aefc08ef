/*
 * Computes arterial oxygen content from haemoglobin (g/dL), arterial oxygen saturation (%) and
 * arterial oxygen partial pressure (mmHg), each typed into its own field. Each field has a focus
 * listener that, once focus leaves the field, parses its text and shows a Crouton alert if the
 * text is not a number or lies outside its range. The calculate button parses all three fields
 * again and checks the same ranges through comprobarCalculo. It then writes either the formatted
 * result or an error message to the result view. Crouton alerts still pending are cancelled when
 * the activity is destroyed.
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

public class ContenidoOxigenoActivity extends Activity {
	private TextView cabecera_tv;
	private TextView textounidades1_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView textounidades2_tv;
	private TextView textounidades3_tv;
	Button btn;
	private EditText Pao2;
	private EditText SaO2;
	private EditText Hgb;
	float result;
	TextView tv;
	String unidad="mL de Oxígeno unido a 100 mL de sangre arterial";
	/**
	 * Formats with exactly two decimals, using the default locale's separator; for example, 20.302
	 * is shown as 20.30.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_45);
		  // Keeps the soft keyboard hidden when the screen first opens.
		  getWindow().setSoftInputMode(
		            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Hgb = (EditText) findViewById(R.id.Hgb);
		 SaO2 = (EditText) findViewById(R.id.SaO2);
		Pao2 = (EditText) findViewById(R.id.Pao2);
		cabecera_tv = (TextView)findViewById(R.id.cabecera);
		texto1_tv = (TextView)findViewById(R.id.texto1);
		texto2_tv = (TextView)findViewById(R.id.texto2);
		texto3_tv = (TextView)findViewById(R.id.texto3);
				
		textounidades1_tv = (TextView)findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView)findViewById(R.id.textounidades3);
		tv = (TextView) findViewById(R.id.mc_result);
		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor",
				"valorPorDefecto");

		
		Hgb.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 // Validation runs only when focus leaves the field, not while the user is typing.
				 // An empty or non-numeric entry makes parseFloat throw, and the catch then shows
				 // the same range alert as an out-of-range number.
				 if (!hasFocus){
					 try{ 
						 float Hgbf = Float.parseFloat(Hgb.getText().toString());
						 if (!comprobarCalculo(1,30,Hgbf)) Crouton.showText(ContenidoOxigenoActivity.this, "El valor Hemoglobina (g/dL) está fuera de rango. \n Rango válido: 1-30", Style.ALERT);
						}
					 catch (Exception e) {
						 Crouton.showText(ContenidoOxigenoActivity.this, "El valor Hemoglobina (g/dL) está fuera de rango. \n Rango válido: 1-30", Style.ALERT);
							}				
				 }
			}
		});
		
		SaO2.setOnFocusChangeListener(new OnFocusChangeListener() {
		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if (!hasFocus){
					 try{ 
						 float SaO2f = Float.parseFloat(SaO2.getText().toString());
						 if (!comprobarCalculo(10,100,SaO2f)) Crouton.showText(ContenidoOxigenoActivity.this, "El valor Saturación arterial de oxígeno (%) está fuera de rango. \n Rango válido: 10-100", Style.ALERT);
						}
					 catch (Exception e) {
						 Crouton.showText(ContenidoOxigenoActivity.this, "El valor Saturación arterial de oxígeno (%) está fuera de rango. \n Rango válido: 10-100", Style.ALERT);
							}				
				 }
			}
		});
		
		Pao2.setOnFocusChangeListener(new OnFocusChangeListener() {
		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if (!hasFocus){
					 try{ 
						 float Pao2f = Float.parseFloat(Pao2.getText().toString());
					{
						 if (!comprobarCalculo(1,500,Pao2f)) Crouton.showText(ContenidoOxigenoActivity.this, "El valor Presión parcial de oxígeno en sangre arterial (mmHg) está fuera de rango. \n Rango válido: 1-500", Style.ALERT);
						}}
					 catch (Exception e) {
						 Crouton.showText(ContenidoOxigenoActivity.this, "El valor Presión parcial de oxígeno en sangre arterial (mmHg) está fuera de rango. \n Rango válido: 1-500", Style.ALERT);
							}				
				 }
			}
		});
		
		
		
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);
		btn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard through the window token of the haemoglobin field,
                // which it shares with the activity's other views.
                imm.hideSoftInputFromWindow(Hgb.getWindowToken(),0);
				try {
					float Hgbf = Float.parseFloat(Hgb.getText().toString());
					 float SaO2f = Float.parseFloat(SaO2.getText().toString());
					float Pao2f = Float.parseFloat(Pao2.getText().toString());
					// Repeats the ranges from the focus listeners because the button can be
					// pressed before any field has lost focus, or after an alert was ignored.
					if (comprobarCalculo(1,30,Hgbf) && comprobarCalculo(10,100,SaO2f) && comprobarCalculo(1,500,Pao2f) ){
					// Multiplies haemoglobin by 1.36 mL of oxygen per gram and scales it by
					// saturation as a fraction, then adds dissolved oxygen at 0.0031 per mmHg. The
					// sum is computed in double and then cast to float. Example: Hgb 15, SaO2 98
					// and PaO2 100 give 15*1.36*0.98 = 19.992, plus 0.31, for 20.302.
					result = (float) ((Hgbf*1.36*SaO2f/100)+(Pao2f*0.0031)); 
					tv.setText("El resultado es: "+ (df.format(result)+"\n "+unidad+"\n"+" Rango normal: 16-22 ml O2/ 100 ml de sangre respirando aire ambiente."));
					}else{
						tv.setText("Hay errores en los datos introducidos.");	
					}
					
				} catch (Exception e) {
					// Reached when any field is empty or non-numeric, because parseFloat then
					// throws a NumberFormatException.
					tv.setText("Rellene todos los campos.");
				}
			}
		});

	}

	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	/**
	 * Range check with both bounds inclusive: it returns true only when rangoMenor <= valor <=
	 * rangoMayor. For haemoglobin, 30 passes, 30.1 fails, and 0.5 fails against the lower bound of
	 * 1.
	 */
	private boolean  comprobarCalculo(double rangoMenor, float rangoMayor, float valor){
		boolean result; 
		if (valor < rangoMenor ) result = false;
		else if (valor > rangoMayor ) result = false;
		else result = true;		
		return result;
	}
	
	@Override
	 public void onDestroy(){
	  super.onDestroy();
	  // Removes the queued and showing Crouton alerts, including those raised by the focus
	  // listeners, so that none are displayed after this screen is gone.
	  Crouton.cancelAllCroutons();
	 }

}
