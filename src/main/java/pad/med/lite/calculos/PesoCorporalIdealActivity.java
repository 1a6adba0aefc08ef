/*
 * Computes a patient's body-mass index, its weight category and the weight that would give a BMI
 * of 22, from a weight in kilograms and a height in centimetres typed into two fields. Each field
 * checks its own value when it loses focus and shows a Crouton alert if the text cannot be parsed
 * or falls outside its range, but this only warns. The calculate button parses and checks both
 * values again before computing anything. The result or an error text goes into one TextView, and
 * the private range helper is shared by the focus listeners and the click handler.
 */
package pad.med.lite.calculos;

import android.app.Activity;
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

public class PesoCorporalIdealActivity extends Activity {

	private EditText alturaet;
	private EditText pesoet;
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	TextView tv;
	Button btn;
	/**
	 * Signed gap between actual and ideal weight, positive when the patient is above the ideal: 70
	 * kg at 170 cm gives 70 - 63.58 = 6.42.
	 */
	float difpeso;
	/**
	 * Two-decimal pattern applied to every number in the result text.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	String unidad = "Kg";
	float result;
	float BMI;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_35);
		// Keeps the on-screen keyboard closed when the screen opens, so it appears only once the
		// user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		pesoet= (EditText) findViewById(R.id.peso); 
		alturaet= (EditText) findViewById(R.id.altura); 
		cabecera_tv= (TextView) findViewById(R.id.cabecera); 
		texto1_tv= (TextView) findViewById(R.id.texto1); 
		texto2_tv= (TextView) findViewById(R.id.texto2); 
		textounidades1_tv= (TextView) findViewById(R.id.textounidades1); 
		textounidades2_tv= (TextView) findViewById(R.id.textounidades2); 
		tv=(TextView) findViewById(R.id.mc_result);
		
        SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
        String bGround = settings.getString("backGroundColor","valorPorDefecto");
		
		// On losing focus, warns if the weight is not a number or lies outside 1-250. An empty
		// field fails the parse and gets the same alert, and the typed value is left as it is.
		pesoet.setOnFocusChangeListener(new OnFocusChangeListener() { 
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (hasFocus==false) {
					try	{
						float peso = Float.parseFloat(pesoet.getText().toString());
						if(!comprobarCalculo(1,250,peso)) 
						{ 
						    Crouton.showText(PesoCorporalIdealActivity.this,
								"El valor Peso está fuera de rango. \n Rango válido: 1-250 kilos", 
								Style.ALERT); 
						} 	
		    		}
		    		catch (Exception e) 
		    		{	
					    Crouton.showText(PesoCorporalIdealActivity.this,
					    	"El valor Peso está fuera de rango. \n Rango válido: 1-250 kilos", 
					    	Style.ALERT); 		    		
		    		}
		    	}
		    } 
		});
		
		alturaet.setOnFocusChangeListener(new OnFocusChangeListener() { 
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (hasFocus==false) {
					try	{
						float altura = Float.parseFloat(alturaet.getText().toString());
						if(!comprobarCalculo(10,300,altura)) 
						{ 
						    Crouton.showText(PesoCorporalIdealActivity.this,
								"El valor Altura está fuera de rango. \n Rango válido: 10-300 cm", 
								Style.ALERT);					    						
						} 	
		    		}
		    		catch (Exception e) 
		    		{	
					    Crouton.showText(PesoCorporalIdealActivity.this,
					    	"El valor Altura está fuera de rango. \n Rango válido: 10-300 cm", 
					    	Style.ALERT); 							    		
		    		}
		    	}
		    } 
		});		
		tv=(TextView) findViewById(R.id.mc_result);	
		btn = (Button) findViewById(R.id.calcular);
	
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final InputMethodManager imm = (InputMethodManager)getSystemService(PesoCorporalIdealActivity.this.INPUT_METHOD_SERVICE);
				// The window token belongs to the whole window, so this closes the keyboard
				// whichever field was being edited.
				imm.hideSoftInputFromWindow(pesoet.getWindowToken(),0); 				
				try	{
					// An empty or non-numeric field throws here and falls through to the catch
					// that asks the user to fill every field.
					float peso = Float.parseFloat(pesoet.getText().toString()); 
					float altura = Float.parseFloat(alturaet.getText().toString()); 
					
					// The same ranges as the focus checks: weight 1-250 kg, height 10-300 cm.
					if(comprobarCalculo(1,250,peso) && comprobarCalculo(10,300,altura))					
					{
						// ideal weight for a BMI of 22
						result = (float) (22 * Math.pow(altura/100, 2));
						difpeso = peso - result;
						String califpeso;
						// BMI is kg / m²: 70 kg at 170 cm gives 70 / 2.89 = 24.22, which the chain
						// below files as Normal.
						BMI = (float) (peso / Math.pow(altura/100, 2));
						
						// Each band includes its lower bound, so a BMI of exactly 18.5 is Normal
						// and exactly 25 is Sobrepeso. Anything from 60 up reaches the final
						// branch.
						if (BMI < 18.5) {
							califpeso = "Infrapeso";}
						else if (BMI >= 18.5 && BMI < 25) {
							califpeso = "Normal";}
						else if (BMI >= 25 && BMI < 30) {
							califpeso = "Sobrepeso";}
						else if (BMI >= 30 && BMI < 35) {
							califpeso = "Obesidad clase I";}
						else if (BMI >= 35 && BMI < 40) {
							califpeso = "Obesidad clase II";}
						else if (BMI >= 40 && BMI < 50) {
							califpeso = "Obesidad clase III u obesidad mórbida";}
						else if (BMI >= 50 && BMI < 60) {
							califpeso = "Superobesidad";}
						else {
							califpeso = "Super-Superobesidad";}
						

						// Always true here, since the outer check already holds peso within 1-250
						// and altura within 10-300.
						if(comprobarCalculo(1,300,peso) && comprobarCalculo(10,300,altura))
						{
							tv.setText("Con su peso actual el paciente presenta un BMI de "+ df.format(BMI)+ ", y puede ser calificado de: "+ califpeso +
									   ". El peso ideal es "+ df.format(result)+ "  kg. El paciente pesa "+ df.format(difpeso)+ 
									   " kgs por debajo/encima del peso ideal.");
						}
					}
					else {
						tv.setText("Hay errores en los datos introducidos.");
					}
				}
				catch (Exception e) { 
					tv.setText("Rellene todos los campos.");    
				}
			}

		});
		
		};
		
		
		
		
		@Override
		public void onResume(){
			super.onResume();
		}
		
		/**
		 * True when valor lies between rangoMenor and rangoMayor with both ends included; 250
		 * passes the weight check and 250.01 does not.
		 */
		private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor){
			boolean estado = true;

			if (valor < rangoMenor) {
				estado = false;
			}
			if (valor > rangoMayor) {
				estado = false;
			}

			return estado;

		}

		public void onDestroy() {
			super.onDestroy();
			// Drops any alert still queued or showing, since each one was shown against this
			// activity.
			Crouton.cancelAllCroutons();
		}


	}
