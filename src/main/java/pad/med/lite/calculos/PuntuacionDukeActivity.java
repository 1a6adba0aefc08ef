/*
 * Computes a score from exercise duration in minutes, ST deviation in millimetres and the position
 * chosen in a spinner, and shows it with two decimals. Each text field checks its own range when
 * it loses focus and shows an alert if the value is out of range. The calculate button parses both
 * fields again and repeats the same range checks through comprobarCalculo before computing. The
 * spinner position is kept in indiceAnginaPosition by onItemSelected and read only at click time.
 * Pending alerts are cancelled when the activity is destroyed.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class PuntuacionDukeActivity extends Activity implements AdapterView.OnItemSelectedListener{
	
	Button btn;
	float result;
	/**
	 * Spinner position used as a multiplier in the formula; it is 0 until a selection callback
	 * arrives.
	 */
	int indiceAnginaPosition = 0;
	/**
	 * Always formats with two decimal places; for example, 7.5 is shown as "7.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	String unidad = "Nivel de riesgo";
	
	private EditText duracionet, desviacionet;
	
	private TextView cabecera_tv, texto1_tv, texto2_tv, textounidades1_tv,textounidades2_tv, textView1_tv;
	
	TextView tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_28);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		duracionet = (EditText) findViewById(R.id.duracion);
		desviacionet = (EditText) findViewById(R.id.desviacion);
			
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		textView1_tv = (TextView) findViewById(R.id.textView1);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		tv = (TextView)findViewById(R.id.mc_result);
		
		SharedPreferences sp = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String backGroundStyle = sp.getString("backGroundColor", "valorPorDefecto");
		
		duracionet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            // (When focus is lost check that the text field has valid values.)
	            if (!hasFocus) {
	            	float numero = 0;
	                try {
						// A blank or non-numeric entry throws a parse exception and reaches the
						// catch below, which shows the same alert as an out-of-range value.
						numero=Float.parseFloat(duracionet.getText().toString());
						if(!comprobarCalculo(1, 240, numero))
		                	Crouton.showText(PuntuacionDukeActivity.this, "El valor Duración del ejercicio (minutos) está fuera de rango. \n Rango válido: 1-240", Style.ALERT);
					} catch (Exception e) {
						Crouton.showText(PuntuacionDukeActivity.this, "El valor Duración del ejercicio (minutos) está fuera de rango. \n Rango válido: 1-240", Style.ALERT);
					}
	            }
	        }
		});
		
		desviacionet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            // (When focus is lost check that the text field has valid values.)
	            if (!hasFocus) {
	            	float numero = 0;
	                try {
						numero=Float.parseFloat(desviacionet.getText().toString());
						// Deviation must lie in 0–10 inclusive, matching the check made on
						// calculate.
						if(!comprobarCalculo(0, 10, numero))
		                	Crouton.showText(PuntuacionDukeActivity.this, "El valor Desviación del segmento ST (mm) está fuera de rango. \n Rango válido: 0-10", Style.ALERT);
					} catch (Exception e) {
						Crouton.showText(PuntuacionDukeActivity.this, "El valor Desviación del segmento ST (mm) está fuera de rango. \n Rango válido: 0-10", Style.ALERT);
					}
	            }
	        }
		});
		
		Spinner indiceAngina = (Spinner) findViewById(R.id.indiceAngina);	         
		ArrayAdapter<CharSequence> IndiceAnginaAdapter = ArrayAdapter.createFromResource(this, R.array.Indice_Angina_Array, android.R.layout.simple_spinner_item);
		IndiceAnginaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		indiceAngina.setAdapter(IndiceAnginaAdapter);
		indiceAngina.setOnItemSelectedListener(this);
			
        tv = (TextView)findViewById(R.id.mc_result);
        btn = (Button)findViewById(R.id.calcular);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(duracionet.getWindowToken(), 0);
				
				float duracionDouble = 0, desviacionDouble = 0;
				
				try {
					duracionDouble = Float.parseFloat(duracionet.getText().toString());
					desviacionDouble = Float.parseFloat(desviacionet.getText().toString());
					
					// If either value is out of range, the data-error message is written.
					if(comprobarCalculo(1, 240, duracionDouble) && comprobarCalculo(0, 10, desviacionDouble))
		                {	
							// hacer la operacion
						result = duracionDouble - 5 * desviacionDouble - indiceAnginaPosition * 4;
		                // The result is duration − 5 × deviation − 4 × spinner position. For
		                // example, 9 minutes, 2 mm and position 1 give 9 − 10 − 4 = −5, which is
		                // shown as "-5.00".
		                tv.setText("El resultado es: " + df.format(result) + "\n " + unidad);
						
		                }
					else
						tv.setText("Hay errores en los datos introducidos.");
				} catch (Exception e) {
					tv.setText("Rellene todos los campos.");
				}
				

			}
		});
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.indiceAngina) {
			// Only the indiceAngina spinner updates the stored position.
			indiceAnginaPosition = position;
		}
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
    }
	
	/**
	 * Both bounds are inclusive, so values equal to 1, 240, 0 or 10 pass.
	 */
	private boolean comprobarCalculo(double valorMenor, double valorMayor, float editCamp) {
    	
    	if(editCamp<valorMenor) {
    		return false;
    	}
    	
    	if(editCamp>valorMayor) {
    		return false;
    	}
    	return true;
    }
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears any alerts queued for this activity so they are not shown after it has been
		// destroyed.
		Crouton.cancelAllCroutons();
	}

}
