/*
 * Estimates glomerular filtration rate from age and serum creatinine with an MDRD-style power
 * formula, adjusted by two spinner selections, then labels the value with a kidney-function stage.
 * onCreate binds the views and raises a crouton when focus leaves an age outside 1-130. It also
 * fills two spinners, whose indices onItemSelected stores in generoPosition and razaPosition. The
 * calculate button reads both stored indices and the two parsed fields, picks one of four factor
 * combinations, and writes the formatted value and its stage into the result view.
 * comprobarCalculo provides the inclusive range checks for both the focus listener and the button.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class GFRMDRDActivity extends Activity implements OnItemSelectedListener{
	
	// Variable para guardar el botón de calcular
	Button btn;
	// Variable para almacenar el resultado
	float result;
	/**
	 * These hold the selected indices of the two spinners, written by onItemSelected and read by
	 * the button handler; both start at 0, the first entry of each array.
	 */
	int generoPosition = 0,
	razaPosition = 0;
	// Variable para almacenar la unidad
	String unidad = "mL/min";
	// Variable para el formateador de los datos
	DecimalFormat df = new DecimalFormat("0.00");
	
	// Elementos de la vista
	private EditText edadet,
	creatininaet;
	private TextView cabecera_tv,
	cab_sub_tv,
	texto1_tv,
	texto2_tv,
	textView1_tv,
	textView2_tv,
	textounidades1_tv,
	textounidades2_tv;
	TextView tv;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_30);

		// Keeps the soft keyboard hidden whenever the window gains focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Definicion de los views
		edadet = (EditText)findViewById(R.id.edad);		
		creatininaet = (EditText)findViewById(R.id.creatinina);		
		cabecera_tv = (TextView)findViewById(R.id.cabecera);		
		texto1_tv = (TextView)findViewById(R.id.texto1);		
		texto2_tv = (TextView)findViewById(R.id.texto2);
		textView2_tv = (TextView)findViewById(R.id.tv_caption_laboratorio);		
		textView1_tv = (TextView)findViewById(R.id.textView1);		
		textounidades1_tv = (TextView)findViewById(R.id.textounidades1);		
		textounidades2_tv = (TextView)findViewById(R.id.textounidades2);	
		tv = (TextView)findViewById(R.id.mc_result);
		cab_sub_tv = (TextView)findViewById(R.id.cab_sub);
		
		// Leemos la preferencia del color de fondo; el valor no se usa en esta pantalla.
		SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		// Si la preferencia no existe, se obtiene: "valorPorDefecto"
		prefs.getString("backGroundColor", "valorPorDefecto");
		
		// Listener del edittext
		edadet.setOnFocusChangeListener(new OnFocusChangeListener() {
		     public void onFocusChange(View v, boolean hasFocus) {
		    	//Seteamos el toast:
			     Toast toast = new Toast(getApplicationContext());
			     LayoutInflater inflater = getLayoutInflater();
			     View layout = inflater.inflate(R.layout.toast_layout_calculos, (ViewGroup)findViewById(R.id.lytLayout));
			     TextView txtMensaje = (TextView) layout.findViewById(R.id.txtMensaje);
			     txtMensaje.setText("El valor Edad está fuera de rango. \n Rango válido: 1-130 años");
			     toast.setDuration(Toast.LENGTH_SHORT);
			     toast.setView(layout);
			     toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
			     
		        // Only losing focus triggers validation. The alert is a crouton, raised both for
		        // out-of-range ages and for empty or non-numeric text that makes parseFloat throw.
		        if (!hasFocus) {
		        	try{
		        		float edad = Float.parseFloat(edadet.getText().toString());
						
						if(comprobarCalculo(1, 130, edad) == false){
							Crouton.showText(GFRMDRDActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años" , Style.ALERT);
						}
		        	}catch (Exception e) {
		        		Crouton.showText(GFRMDRDActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años" , Style.ALERT);
		        		}
		        }
		     }
		});		
		
		// La creatinina no se valida al perder el foco
		creatininaet.setOnFocusChangeListener(new OnFocusChangeListener() {
		     public void onFocusChange(View v, boolean hasFocus) {
		     }
		});		
		// Spinners
		Spinner genero = (Spinner) findViewById(R.id.genero);
		Spinner raza = (Spinner) findViewById(R.id.raza);
		
		ArrayAdapter<CharSequence> GeneroAdapter = ArrayAdapter.createFromResource(
				 this, R.array.Genero_array, android.R.layout.simple_spinner_item);
		// Raza_Negra_array fills the second spinner; its index order decides which selection gets
		// the 1.210 factor below, and index 0 does.
		ArrayAdapter<CharSequence> RazaAdapter = ArrayAdapter.createFromResource(
				 this, R.array.Raza_Negra_array, android.R.layout.simple_spinner_item);
		GeneroAdapter.setDropDownViewResource(
			    android.R.layout.simple_spinner_dropdown_item);	
		RazaAdapter.setDropDownViewResource(
			    android.R.layout.simple_spinner_dropdown_item);	
		
		genero.setAdapter(GeneroAdapter);
		raza.setAdapter(RazaAdapter);
		
		genero.setOnItemSelectedListener(this);
		// Both spinners share the activity as their listener, so onItemSelected distinguishes them
		// by view id.
		raza.setOnItemSelectedListener(this);
		
		tv = (TextView)findViewById(R.id.mc_result);		
		btn = (Button)this.findViewById(R.id.calcular);
		
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	// The age field's window token stands for the whole window, so the keyboard closes
	        	// whichever field opened it.
	        	imm.hideSoftInputFromWindow(edadet.getWindowToken(), 0);
				
				try{
					// Recogemos el valor de la edad y creatinina
					float edad = Float.parseFloat(edadet.getText().toString());
					float creatinina = Float.parseFloat(creatininaet.getText().toString());

					// Both values must parse and fall within age 1-130 and creatinine 0.1-50. The
					// computed value then falls through the thresholds 90, 60, 30 and 15, each
					// inclusive at its lower bound, and df formats it with two decimals in the
					// device's default locale.
					if (comprobarCalculo(1, 130, edad) == true && comprobarCalculo(0.1, 50, creatinina) == true){
						// generoPosition 0 uses the base coefficient and 1 adds the 0.742 factor;
						// within each, razaPosition 0 multiplies by 1.210.
						if(generoPosition == 0){
							//Raza Blanca, 186 x (Scre)-1.154 x (edad)-0.203
							//Raza Negra, 186 x (Scre)-1.154 x (edad)-0.203 x 1.210
							if(razaPosition == 0){
								// Example: creatinine 1.0 and age 50 give 186 * 1 * 50^-0.203 ≈
								// 84.07. Times 1.210 that is about 101.7, which is reported as
								// normal.
								result = (float) (186 * Math.pow(creatinina, -1.154) * Math.pow(edad, -0.203) * 1.210);
							} else if (razaPosition == 1){
								// The same inputs without the 1.210 factor stay at about 84.07,
								// which is labelled a mild decrease.
								result = (float) (186 * Math.pow(creatinina, -1.154) * Math.pow(edad, -0.203));
							}
						// Aplico el factor para la mujer
						// Raza Blanca, 186 x (Scre)-1.154 x (edad)-0.203 x 0.742
						// Raza Negra, 186 x (Scre)-1.154 x (edad)-0.203 x 0.742 x 1.210
						} else if (generoPosition == 1){
							// For generoPosition 1, any razaPosition other than 0 takes the else
							// branch, so only index 0 adds 1.210.
							if(razaPosition == 0){
								// With creatinine 1.0 and age 50: 84.07 * 0.742 * 1.210 ≈ 75.5, a
								// mild decrease.
								result = (float) (186 * Math.pow(creatinina, -1.154) * Math.pow(edad, -0.203) * 0.742 * 1.210);
							} else {
								// The same example gives about 62.38, still at or above 60 and so
								// also labelled a mild decrease.
								result = (float) (186 * Math.pow(creatinina, -1.154) * Math.pow(edad, -0.203) * 0.742);
							}
						}
						
						// Mostramos el resultado
						if (result >= 90)
							tv.setText("El resultado es: " + df.format(result) +" "+ unidad+"\n Filtrado glomerular normal");
						else if (result >= 60)
							tv.setText("El resultado es: " + df.format(result) +" "+ unidad+"\nDescenso leve del Filtrado glomerular (I. Renal Leve) ");
						else if (result >= 30)
							tv.setText("El resultado es: " + df.format(result) +" "+ unidad+"\nDescenso moderado del Filtrado glomerular (I. Renal moderada)");
						else if (result >= 15)
							tv.setText("El resultado es: " + df.format(result) +" "+ unidad+" \nDescenso severo del Filtrado glomerular (I. Renal severa)");
						else 
							tv.setText("El resultado es: " + df.format(result) +" "+ unidad+" \nDescenso severo del Filtrado glomerular. Considerar dialisis. (I. Renal severa)");						

					}else {
						// Shown when both fields parse but age or creatinine lies outside its
						// range.
						tv.setText("Hay errores en los datos introducidos.");
					}
				}catch (Exception e) {
					// Reached when either field is empty or not a number, because parseFloat
					// throws before any formula runs.
					tv.setText("Rellene todos los campos.");
				}
			}
		});
	}
	
	/**
	 * Stores only the index; the result text does not change until the calculate button is pressed
	 * again.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
	    // El parent corresponde a la lista desplegable
		
	    // Miramos a ver de donde nos llega el spineer
	    if (parent.getId() == R.id.genero){
	    	generoPosition = pos;			    	
	    }    
	    else if (parent.getId() == R.id.raza){
	    	razaPosition = pos;			    	
	    } 
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onResume(){
		super.onResume();		
	}
	
	// 
	// Comprueban si los parametros introducidos están entre los rangos:
	//
	private boolean comprobarCalculo (double rangoMenor, double rangoMayor, float valor) {
		// The flag starts true and is cleared when valor falls outside the bounds, so true means
		// inside the inclusive range. For example, creatinine 50 passes and 50.1 fails.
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
		// Drops croutons still queued or on screen, so none is shown for a destroyed activity.
		Crouton.cancelAllCroutons();
	}
}
