/*
 * Computes an estimated maximum heart rate from an age the user types in. onCreate wires two
 * listeners on the layout's views. When focus leaves the age field, it checks the value against
 * 1-130 and raises an alert crouton if the value is out of range or not a number. The calculate
 * button parses the age again, repeats the same check through comprobarCalculo, and writes either
 * the rounded 220-minus-age value or an error message into the result view. Croutons still pending
 * are cancelled when the activity is destroyed.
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

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class FrecuenciaCardiacaMaximaActivity extends Activity {
	
	// Variable para guardar el botón de calcular
	Button btn;
	// Variable para almacenar el resultado
	float result;
	// Variable para almacenar la unidad
	String unidad = "latidos/minuto";
	
	// Elementos de la vista
	private EditText edadet;
	private TextView cabecera_tv,
	texto1_tv,
	textounidades1_tv;
	TextView tv;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_39);
		
		// Asks for the soft keyboard to stay hidden whenever this window gains focus, so it does
		// not pop up as the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Definicion de los views
		edadet = (EditText)findViewById(R.id.edad);
		cabecera_tv = (TextView)findViewById(R.id.cabecera);
		texto1_tv = (TextView)findViewById(R.id.texto1);
		textounidades1_tv = (TextView)findViewById(R.id.textounidades1);					
		tv = (TextView)findViewById(R.id.mc_result);
		
		// Leemos la preferencia del color de fondo; el valor no se usa en esta pantalla.
		SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		// Si la preferencia no existe, se obtiene: "valorPorDefecto"
		prefs.getString("backGroundColor", "valorPorDefecto");	
		
		edadet.setOnFocusChangeListener(new OnFocusChangeListener() {
		     public void onFocusChange(View v, boolean hasFocus) {
		        // Validation runs only when the field loses focus. An empty or non-numeric entry
		        // makes parseFloat throw and lands in the catch, which shows the same out-of-range
		        // alert.
		        if (!hasFocus) {
		        	try{
		        		float edad = Float.parseFloat(edadet.getText().toString());
						
						if(comprobarCalculo(1, 130, edad) == false){
							Crouton.showText(FrecuenciaCardiacaMaximaActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años" , Style.ALERT);
						}
		        	}catch (Exception e) {
		        		Crouton.showText(FrecuenciaCardiacaMaximaActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años" , Style.ALERT);
					}
		        }
		     }
		});
		
		tv = (TextView)findViewById(R.id.mc_result);		
		btn = (Button)this.findViewById(R.id.calcular);
		
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	// The age field's window token identifies the whole window, so this hides the
	        	// keyboard whichever field opened it.
	        	imm.hideSoftInputFromWindow(edadet.getWindowToken(), 0);
				
				try{
					// Realizamos las operaciones
					float edad = Float.parseFloat(edadet.getText().toString());
					if (comprobarCalculo(1, 130, edad)==true){
						// Example: age 40 gives 220 - 40 = 180, shown as "El resultado es: 180
						// latidos/minuto". A fractional age such as 40.6 gives 179.4, which
						// Math.round turns into 179.
						result = 220 - edad;
						
						tv.setText("El resultado es: " + Math.round(result) +" "+ unidad);
						
					} else {
						tv.setText("Hay errores en los datos introducidos.");
					}
				}catch (Exception e) {
					// Reached when the field is empty or not a number, because parseFloat throws
					// before any result is written.
					tv.setText("Rellene todos los campos.");
				}
			}
		});
	}

	public void onResume(){
		super.onResume();		
	}
	
	// 
	// Comprueban si los parametros introducidos están entre los rangos:
	//
	private boolean comprobarCalculo (double rangoMenor, float rangoMayor, float valor) {
		// The flag starts true and is cleared when the value falls below or above the bounds, so
		// true means inside the inclusive range. With 1 and 130, both 1 and 130 pass, while 0.5
		// and 130.5 fail.
		boolean error = true;
		if (valor < rangoMenor) error = false;		
		if (valor > rangoMayor) error = false;
				
		return error;
	}	
	
	// 
	// Cancelamos los Croutons pendientes al destruir la activity
	//	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops croutons still queued or on screen, so none is shown for an activity that is being
		// torn down.
		Crouton.cancelAllCroutons();
	}

}
