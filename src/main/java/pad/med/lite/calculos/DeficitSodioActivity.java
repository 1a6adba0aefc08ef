/*
 * Sodium-deficit calculator screen built with weight, measured sodium and desired sodium fields.
 * Each field warns with a Crouton alert when it loses focus if its text is not a number or falls
 * outside its range. The calculate button parses all three again, repeats the same range checks
 * via comprobarCalculo, and shows weight × 0.6 × (desired − measured) in mEq or an error text.
 * Only the click handler writes the result view; the focus warnings never block input.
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

public class DeficitSodioActivity extends Activity{
	
	Button btn;
	TextView tv;
	private EditText pesoet, sodioMedidoet, sodioNormalet;
	private TextView cabecera_tv, texto1_tv,  texto2_tv, texto3_tv, textounidades1_tv, textounidades2_tv, textounidades3_tv;
	/**
	 * Keeps the last computed deficit and is overwritten on every valid click.
	 */
	float result;
	
	/**
	 * Two fixed decimals with locale-dependent separator, so 840 prints as "840.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Appended after a space behind the formatted number.
	 */
	String unidad = "mEq";


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		//Ponemos el layout
		setContentView(R.layout.z_calc_55);
		//Para que no se saque el teclado al salir a otra activity
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		    
			pesoet=(EditText) findViewById(R.id.peso);
			sodioMedidoet=(EditText) findViewById(R.id.sodioMedido);
			sodioNormalet=(EditText) findViewById(R.id.sodioNormal);
			
			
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
			
	        // Weight limits here are 1–300 kg, and the click handler repeats the same bounds, so
	        // both places must change together.
	        pesoet.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
	                if (!hasFocus) {
						// An empty or non-numeric entry throws in parseFloat and shows the same
						// range alert through the catch.
						try{
			 				float peso = Float.parseFloat(pesoet.getText().toString());

							if (!comprobarCalculo(1,300,peso)) {
								Crouton.showText(DeficitSodioActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);
								}
							}catch (Exception e) {
							Crouton.showText(DeficitSodioActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);								}
	                }
	            }
	        });	
			
	        sodioMedidoet.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
	                if (!hasFocus) {
						try{
			 				float sodioMedido = Float.parseFloat(sodioMedidoet.getText().toString());

							// Measured sodium passes from 90 to 190 inclusive, matching the bounds
							// used on click.
							if (!comprobarCalculo(90,190,sodioMedido)) {
								Crouton.showText(DeficitSodioActivity.this, "El valor Na medido (mEq/L) está fuera de rango. \n Rango válido: 90-190", Style.ALERT);
								}
							}catch (Exception e) {
							Crouton.showText(DeficitSodioActivity.this, "El valor Na medido (mEq/L) está fuera de rango. \n Rango válido: 90-190", Style.ALERT);								}
	                }
	            }
	        });	      

	        sodioNormalet.setOnFocusChangeListener(new OnFocusChangeListener(){
				public void onFocusChange(View v, boolean hasFocus) {
	                if (!hasFocus) {
						try{
			 				float sodioNormal = Float.parseFloat(sodioNormalet.getText().toString());

							// Desired sodium is limited to 115–150 inclusive, both here and in the
							// click handler.
							if (!comprobarCalculo(115,150,sodioNormal)) {
								Crouton.showText(DeficitSodioActivity.this, "El valor Na deseado (mEq/L) está fuera de rango. \n Rango válido: 115-150", Style.ALERT);
								}
							}catch (Exception e) {
							Crouton.showText(DeficitSodioActivity.this, "El valor Na deseado (mEq/L) está fuera de rango. \n Rango válido: 115-150", Style.ALERT);								}
	                }
	            }
	        });	   	        	        
	        
			
	        tv = (TextView)findViewById(R.id.mc_result);
					
	      			btn = (Button) findViewById(R.id.calcular);
	      			btn.setOnClickListener(new View.OnClickListener() {

	      				public void onClick(View view) {
	      					
	      					//Ocultamos el teclado tras pulsar el botón
	      					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	      					// Any view in this window shares the same window token, so the weight
	      					// field's token hides the keyboard whichever field had focus.
	      					imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0);


	      					// A blank field makes parseFloat throw, so the result view shows the
	      					// fill-in prompt instead of a range error.
	      					try {
	      	 				float peso = Float.parseFloat(pesoet.getText().toString());
	      	 				float sodioMedido = Float.parseFloat(sodioMedidoet.getText().toString());
	      	 				float sodioNormal = Float.parseFloat(sodioNormalet.getText().toString());

	      	 				// All three checks must pass; the first false one short-circuits the
	      	 				// rest and selects the error text.
	      	 				if (comprobarCalculo(1,300,peso) 
	      	 						&& comprobarCalculo(90,190,sodioMedido) 
	      	 						&& comprobarCalculo(115,150,sodioNormal))
	      	 				{
	      	 					// Example: 70 kg, measured 120 and desired 140 give 70 × 0.6 × 20
	      	 					// = 840, shown as "El resultado es: 840.00 mEq". A measured value
	      	 					// above the desired one yields a negative number.
	      	 					result = (float) (peso*0.6*(sodioNormal-sodioMedido));
	      	 					tv.setText("El resultado es: "+df.format(result) + " " + unidad);   	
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
	  * The lower bound is typed double and the others float; valor is widened to double for that
	  * comparison, which leaves the result unchanged for the whole-number bounds passed here.
	  */
	 private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valor) {

			// Both bounds are inclusive, so 90 or 190 for measured sodium counts as valid.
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
		// Clears Crouton alerts still queued from the focus checks so they are not shown once the
		// screen is destroyed.
		Crouton.cancelAllCroutons();
	}
}
