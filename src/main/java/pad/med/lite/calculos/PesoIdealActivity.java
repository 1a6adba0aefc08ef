/*
 * Decides which weight to use for drug dosing, from a height in centimetres and an actual weight
 * in kilograms. The ideal weight is the height in metres squared times 22. The button compares the
 * actual weight with it and writes one of three texts: use the real weight when it is below the
 * ideal, use the ideal weight when it is between the ideal and 1.3 times the ideal, and use an
 * adjusted weight above that. Focus-loss listeners on both fields only warn about out-of-range
 * values (height 130-240, weight 40-200), and the button repeats the same checks through the
 * shared range helper.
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

public class PesoIdealActivity extends Activity {

    private EditText alturaet;
	private EditText pesoet;
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	TextView tv;
	Button btn;
	String unidad = "Kgs";
	/**
	 * Two-decimal pattern used for the percentages and weights shown.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Adjusted weight from the last valid calculation; only the highest branch shows it.
	 */
	float result;	
    
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_04);
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					
		alturaet= (EditText) findViewById(R.id.altura); 
		pesoet= (EditText) findViewById(R.id.peso); 
		cabecera_tv= (TextView) findViewById(R.id.cabecera); 
		texto1_tv= (TextView) findViewById(R.id.texto1); 
		texto2_tv= (TextView) findViewById(R.id.texto2); 
		textounidades1_tv= (TextView) findViewById(R.id.textounidades1); 
		textounidades2_tv= (TextView) findViewById(R.id.textounidades2); 
		tv=(TextView) findViewById(R.id.mc_result);
		
        SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
        String bGround = settings.getString("backGroundColor","valorPorDefecto");
		
		// Warns when the height left in the field is empty, non-numeric or outside 130-240. It
		// neither clears nor blocks the value.
		alturaet.setOnFocusChangeListener(new OnFocusChangeListener() { 
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (hasFocus==false) {
					try	{
						float altura = Float.parseFloat(alturaet.getText().toString());						
						
						if(!comprobarCalculo(130,240,altura)) 
						{ 
						    Crouton.showText(PesoIdealActivity.this,
								"El valor altura está fuera de rango. \n Rango válido: 130-240 ", 
								Style.ALERT); 
						} 	
		    		}
		    		catch (Exception e) 
		    		{	
					    Crouton.showText(PesoIdealActivity.this,
					    	"El valor altura está fuera de rango. \n Rango válido: 130-240 ", 
					    	Style.ALERT); 		    		
		    		}
		    	};
		    }	
		} );	
		
		// Same warning for the weight, using the 40-200 range.
		pesoet.setOnFocusChangeListener(new OnFocusChangeListener() { 
		    public void onFocusChange(View v, boolean hasFocus) { 
		    	if (hasFocus==false) {
					try	{
						float peso = Float.parseFloat(pesoet.getText().toString());
						
						if(!comprobarCalculo(40,200,peso)) 
						{ 
						    Crouton.showText(PesoIdealActivity.this,
								"El valor peso está fuera de rango. \n Rango válido: 40-200 ", 
								Style.ALERT); 
						} 	
		    		}
		    		catch (Exception e) 
		    		{	
					    Crouton.showText(PesoIdealActivity.this,
					    	"El valor peso está fuera de rango. \n Rango válido: 40-200 ", 
					    	Style.ALERT); 		    		
		    		}
		    	};
		    }	
		} );	

				
		tv=(TextView) findViewById(R.id.mc_result);	
		btn = (Button) findViewById(R.id.calcular);
	
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final InputMethodManager imm = (InputMethodManager)getSystemService(PesoIdealActivity.this.INPUT_METHOD_SERVICE);
				// The token is the window's, so the keyboard closes whichever field had focus.
				imm.hideSoftInputFromWindow(alturaet.getWindowToken(),0); 				
				try	{
					// A blank or non-numeric field throws here and ends in the "fill every field"
					// message.
					float altura = Float.parseFloat(alturaet.getText().toString());
					float peso = Float.parseFloat(pesoet.getText().toString());
					if(comprobarCalculo(130,240,altura) && comprobarCalculo(40,200,peso))					
					{
						// From here on altura holds metres: 170 becomes 1.7, so pesoideal = 1.7 *
						// 1.7 * 22 = 63.58.
						altura = altura/100;
						float pesoideal = altura*altura*22;
						// adjusted weight: ideal weight plus 40% of the excess
						result = (float) (pesoideal + 0.4*(peso - pesoideal));
						// Percentage below ideal, shown only when the weight is under it: 50 kg
						// against 63.58 gives 100 - 78.64 = 21.36.
						float compensacionpesoMenor = 100 - 100 * peso / pesoideal;
						// Percentage above ideal: 100 kg against 63.58 gives 157.28 - 100 = 57.28.
						float compensacionpesoMayor = 100 * peso / pesoideal - 100;
						
						if (peso < pesoideal) {
							tv.setText("El peso real del paciente es un "+ df.format(compensacionpesoMenor) + 
									   "%  menor de su peso ideal.  No hace falta realizar el peso ajustado para medicación. Usar el peso real del paciente.");							
						}
						else if(peso > pesoideal && peso < (1.3*pesoideal)) {
							// Covers weights above the ideal and below 1.3 times it; at 170 cm
							// that is above 63.58 and below 82.65.
							tv.setText("El peso real del paciente es un "+ df.format(compensacionpesoMayor) + 
									   "%  mayor de su peso ideal.  No hace falta realizar el peso ajustado para medicación, usar el peso ideal: "+ df.format(pesoideal)+ ". ");							
						}
						else if(peso > pesoideal && peso > (1.3*pesoideal)) {
							// At 170 cm and 100 kg the weight exceeds 1.3 * 63.58 = 82.65, so this
							// shows 63.58 + 0.4 * 36.42 = 78.15.
							tv.setText("El peso real del paciente es un "+ df.format(compensacionpesoMayor) +  
									   "% mayor de su peso ideal. El peso ajustado (a utilizar para calcular medicación) es: "+ df.format(result)+ ". ");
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
		
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * True when valor is within the range with both ends included, so 130 and 240 cm both pass.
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

	public void onDestroy() 
	{
		super.onDestroy();
		// Drops any alert still queued or showing for this activity.
		Crouton.cancelAllCroutons();
	}
}
