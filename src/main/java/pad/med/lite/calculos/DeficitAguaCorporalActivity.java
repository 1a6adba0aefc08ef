/*
 * Computes a free-water deficit in litres from body weight, measured sodium and normal sodium.
 * onCreate binds three input fields and gives each a focus listener. That listener parses the
 * value when the field loses focus and raises a Crouton alert if the value is blank, unparsable or
 * outside its range. The calculate button parses all three again, checks the same ranges with
 * comprobarCalculo, and only then applies weight × 0.6 × (measured / normal − 1), formatted to two
 * decimals. The focus checks only warn; the button is what blocks the calculation.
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

public class DeficitAguaCorporalActivity extends Activity {
	
	Button btn;
	/**
	 * Last computed deficit, in litres. It is negative when measured sodium is below normal
	 * sodium.
	 */
	float result;
	
	private EditText pesoet;
	private EditText sodioMedidoet;
	private EditText sodioNormalet;
	String unidad="L";
	TextView tv;
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView textounidades1_tv;
	private TextView texto2_tv;
	private TextView textounidades2_tv;
	private TextView texto3_tv;
	private TextView textounidades3_tv;

	/**
	 * Formats to two fixed decimals, so 4.2 prints as 4.20; the decimal separator follows the
	 * default locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_22);      
        
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        pesoet = (EditText)findViewById(R.id.peso);        
        sodioMedidoet = (EditText)findViewById(R.id.sodioMedido);
        sodioNormalet = (EditText)findViewById(R.id.sodioNormal);
        
        cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		
		tv = (TextView) findViewById(R.id.mc_result);

    	SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
    	settings.getString("backGroundColor","valorPorDefecto");
        
        pesoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {	
				// Validates only when focus leaves the field, so typing is not interrupted. An
				// empty field makes parseFloat throw NumberFormatException and gets the same alert
				// as an out-of-range value.
				if(!hasFocus){
					try{
						float peso= Float.parseFloat(pesoet.getText().toString());
						if(!comprobarCalculo(1,300,peso)){
							Crouton.showText(DeficitAguaCorporalActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);
						}
					}catch (Exception e) {
						Crouton.showText(DeficitAguaCorporalActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);					
					}	
				}
			}
		});
        
        sodioMedidoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {	
				if(!hasFocus){
					try{
						float sodioMedido= Float.parseFloat(sodioMedidoet.getText().toString());
						if(!comprobarCalculo(90,190,sodioMedido)){
							Crouton.showText(DeficitAguaCorporalActivity.this, "El valor Sodio (Na) medido está fuera de rango. \n Rango válido: 90-190 mEq/L ", Style.ALERT);
						}
					}catch (Exception e) {
						Crouton.showText(DeficitAguaCorporalActivity.this, "El valor Sodio (Na) medido está fuera de rango. \n Rango válido: 90-190 mEq/L ", Style.ALERT);					
					}	
				}
			}
		});
        
        sodioNormalet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {	
				if(!hasFocus){
					try{
						float sodioNormal= Float.parseFloat(sodioNormalet.getText().toString());
						// Both bounds are 140, so only exactly 140 passes; 139.5 or 141 raise the
						// alert.
						if(!comprobarCalculo(140,140,sodioNormal)){
							Crouton.showText(DeficitAguaCorporalActivity.this, "El valor Sodio (Na) normal está fuera de rango. \n Rango válido: 140 mEq/L", Style.ALERT);
						}
					}catch (Exception e) {
						Crouton.showText(DeficitAguaCorporalActivity.this, "El valor Sodio (Na) normal está fuera de rango. \n Rango válido: 140 mEq/L", Style.ALERT);					
					}	
				}
			}
		});
        
		tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button) findViewById(R.id.calcular);
		
		btn.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View arg0) {
				// Ocultar el teclado
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0); //Ocultar un keyboard desde una pulsación sobre un button					
				
				try{					
					float peso = Float.parseFloat(pesoet.getText().toString());
					float sodioMedido = Float.parseFloat(sodioMedidoet.getText().toString());
					float sodioNormal = Float.parseFloat(sodioNormalet.getText().toString());
					
					// The checks short-circuit, so the first failing range stops the rest; all
					// three must pass before a result is written.
					if(comprobarCalculo(1,300,peso) && comprobarCalculo(90,190,sodioMedido) && comprobarCalculo(140,140,sodioNormal)){						
						//Fórmula: deficit agua = Peso x 0.6 x ((Sodio Medido / Sodio Normal) - 1)
						result = (float) (peso * 0.6 *((sodioMedido/sodioNormal) - 1));
						// Worked example: 70 kg, Na 154 and normal 140 give 70 × 0.6 × (1.1 − 1) =
						// 4.2, shown as "4.20 L". With Na 126 the same weight gives −4.20 L.
						tv.setText("El resultado es: " + df.format(result)+" "+ unidad +"\n Puede ser inferior en mujeres o enfermos caquécticos");
					}else{
						tv.setText("Hay errores en los datos introducidos.");
					}	
				}catch (Exception e) {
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
	 * The range test is inclusive on both ends: comprobarCalculo(1,300,300) is true, and
	 * comprobarCalculo(1,300,300.1) is false.
	 */
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor){
		boolean isCorrect = true;
		
		if(valor<rangoMenor || valor>rangoMayor){
			isCorrect = false;
		}
		
		return isCorrect;
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels Crouton alerts still queued by the focus listeners when the screen is destroyed.
		Crouton.cancelAllCroutons();
	}

}
