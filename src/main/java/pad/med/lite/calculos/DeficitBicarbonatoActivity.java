/*
 * Bicarbonate-deficit calculator screen with three numeric fields: weight, desired HCO3 and
 * measured HCO3. Each field is checked against a range when it loses focus, and a Crouton alert
 * appears if its text is out of range or is not a number. Pressing the calculate button parses all
 * three again and repeats the same range checks through comprobarCalculo. It then writes either
 * 0.4 × weight × (desired − measured) with its unit, or an error text, into the result view. The
 * focus checks only warn; the click handler alone decides what is shown.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class DeficitBicarbonatoActivity extends Activity{
	
	Button btn;
	TextView tv;
	private EditText pesoet, HCO3deseadoet, HCO3medidoet;
	private TextView cabecera_tv, texto1_tv,  texto2_tv, texto3_tv, textounidades1_tv, textounidades2_tv, textounidades3_tv;
	/**
	 * Holds the deficit from the last valid click; it is overwritten each time and is only used to
	 * fill the result view.
	 */
	float result;
	
	/**
	 * Pattern "0.00" gives at least one integer digit and exactly two decimals, so 336 prints as
	 * "336.00"; the decimal separator follows the device locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Printed on its own line under the number in the result view.
	 */
	String unidad = "mEq (mL de HCO3 1 Molar)";


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		//Ponemos el layout
		setContentView(R.layout.z_calc_13);
		//Para que no se saque el teclado al salir a otra activity
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		    
			// Each id must exist in z_calc_13, because findViewById returns null otherwise and
			// attaching the listeners below would throw.
			pesoet=(EditText) findViewById(R.id.peso);
			HCO3deseadoet=(EditText) findViewById(R.id.HCO3deseado);
			HCO3medidoet=(EditText) findViewById(R.id.HCO3medido);
			
			
			cabecera_tv = (TextView) findViewById(R.id.cabecera);
			texto1_tv = (TextView) findViewById(R.id.texto1);
			texto2_tv = (TextView) findViewById(R.id.texto2);
			texto3_tv = (TextView) findViewById(R.id.texto3);
			textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
			textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
			textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
			


			tv = (TextView) findViewById(R.id.mc_result);

						

	        //Cogemos las preferencias, ahora solo me interesa el color de fondo
	        SharedPreferences settingsGeneral = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
	        String colorfondo = settingsGeneral.getString("backGroundColor", "valorPorDefecto");
			
	        // Runs only when the field loses focus, so typing is never interrupted. A parse
	        // failure (empty or non-numeric text) lands in the catch and shows the same alert as
	        // an out-of-range value.
	        pesoet.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
	                if (!hasFocus) {
						try{
			 				float peso = Float.parseFloat(pesoet.getText().toString());

							// The bounds 1 and 400 are repeated in the click handler; changing one
							// without the other makes the alert and the result disagree.
							if (!comprobarCalculo(1,400,peso)) {
								Crouton.showText(DeficitBicarbonatoActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-400 Kg", Style.ALERT);
								}
							}catch (Exception e) {
							Crouton.showText(DeficitBicarbonatoActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-400 Kg", Style.ALERT);								}
	                }
	            }
	        });	
			
	        HCO3deseadoet.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
	                if (!hasFocus) {
						try{
			 				float HCO3deseado = Float.parseFloat(HCO3deseadoet.getText().toString());

							// Lower and upper bounds are both 24, so only exactly 24 passes; 23.9
							// or 24.5 raises the alert.
							if (!comprobarCalculo(24,24,HCO3deseado)) {
								Crouton.showText(DeficitBicarbonatoActivity.this, "El valor HCO3 Deseado está fuera de rango. \n Rango válido: 24 mEq/L", Style.ALERT);
								}
							}catch (Exception e) {
							Crouton.showText(DeficitBicarbonatoActivity.this, "El valor HCO3 Deseado está fuera de rango. \n Rango válido: 24 mEq/L", Style.ALERT);								}
	                }
	            }
	        });	 
	        HCO3medidoet.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
	                if (!hasFocus) {
						try{
			 				float HCO3medido = Float.parseFloat(HCO3medidoet.getText().toString());

							// Bounds are inclusive, so 0 and 110 both pass this check.
							if (!comprobarCalculo(0,110,HCO3medido)) {
								Crouton.showText(DeficitBicarbonatoActivity.this, "El valor HCO3 Medido está fuera de rango. \n Rango válido: 1-75 mEq/L", Style.ALERT);
								}
							}catch (Exception e) {
							Crouton.showText(DeficitBicarbonatoActivity.this, "El valor HCO3 Medido está fuera de rango. \n Rango válido: 1-75 mEq/L", Style.ALERT);								}
	                }
	            }
	        });	            
	        
			
	        tv = (TextView)findViewById(R.id.mc_result);
					
	      			btn = (Button) findViewById(R.id.calcular);
	      			btn.setOnClickListener(new View.OnClickListener() {

	      				// Works independently of the focus checks: it re-reads every field, so a
	      				// value that was only warned about still blocks the result here.
	      				public void onClick(View view) {
	      					
	      					//Ocultamos el teclado tras pulsar el botón
	      					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	      					imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0);


	      					// If any of the three parses fails, for example on an empty field,
	      					// control jumps straight to the catch and no range check runs.
	      					try {
	      	 				float peso = Float.parseFloat(pesoet.getText().toString());
	      	 				float HCO3deseado = Float.parseFloat(HCO3deseadoet.getText().toString());
	      	 				float HCO3medido = Float.parseFloat(HCO3medidoet.getText().toString());

	      	 				// All three ranges must hold, and the && chain stops at the first
	      	 				// failing check.
	      	 				if (comprobarCalculo(1,400,peso) && comprobarCalculo(24,24,HCO3deseado) && comprobarCalculo(0,110,HCO3medido))
	      	 				{
	      	 					// The product is computed in double and narrowed to float.
	      	 					// Example: weight 70, desired 24 and measured 12 give 0.4 × 70 ×
	      	 					// 12 = 336, shown as "336.00". A measured value above 24 makes the
	      	 					// result negative; measured 30 gives -168.
	      	 					result = (float) (0.4*peso*(HCO3deseado-HCO3medido));
	      	 					tv.setText(df.format(result) + "\n " + unidad);   	
	      	 					}
	      	 				
	      	 				else
	      	 					tv.setText("Hay errores en los datos introducidos.");	
	      	 				
	      	      	   } catch (Exception e) {
	      	      		   tv.setText("Rellene todos los campos.");
	      	      	   }
	      				
	      			

	      				}
	      			});	  	         


	
}

	public void onResume() {
		super.onResume();

		
		
	}
	 /**
	  * Inclusive range test that returns false only when valor is below rangoMenor or above
	  * rangoMayor, so a value equal to either bound passes.
	  */
	 private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor) {

			if (valor < rangoMenor || valor > rangoMayor) 
			{

				return false;

			}
			else {
			return true;}
			}
	 
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any Crouton alerts from the focus checks that are still queued or showing, so none
		// appear after this screen is gone.
		Crouton.cancelAllCroutons();
	}
}
