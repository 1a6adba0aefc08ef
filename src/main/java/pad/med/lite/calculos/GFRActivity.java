/*
 * Estimates creatinine clearance from age, serum creatinine, weight and a sex selection using the
 * Cockcroft-Gault form, then labels the value with a kidney-function stage. onCreate binds the
 * views and attaches focus listeners that warn about an out-of-range age with a crouton and an
 * out-of-range weight with a custom-layout toast. It also fills the sex spinner, whose selected
 * index onItemSelected stores in generoPosition. The calculate button reads that stored index
 * together with the three parsed fields, and comprobarCalculo supplies the inclusive range checks
 * for both the focus listeners and the button.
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

public class GFRActivity extends Activity implements OnItemSelectedListener{
	
	// Variable para guardar el botón de calcular
	Button btn;
	// Variable para almacenar el resultado
	float result;
	/**
	 * generoPosition holds the sex spinner's selected index, written by onItemSelected and read
	 * when calculating; it starts at 0, the first entry, and 1 selects the 0.85 factor.
	 */
	int generoPosition = 0,
	razaPosition = 0;
	// Variable para almacenar la unidad
	String unidad = "mL/min";
	// Variable para el formateador de los datos
	DecimalFormat df = new DecimalFormat("0.00");
	
	// Elementos de la vista
	private EditText edadet,
	creatininaet,
	pesoet;
	private TextView cabecera_tv,
	cab_sub_tv,
	texto1_tv,
	texto2_tv,
	texto3_tv,
	textView1_tv,
	textounidades1_tv,
	textounidades2_tv,
	textounidades3_tv;
	TextView tv;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_31);	
		
		// Keeps the soft keyboard hidden whenever the window gains focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Definicion de los views
		edadet = (EditText)findViewById(R.id.edad);		
		creatininaet = (EditText)findViewById(R.id.creatinina);		
		pesoet = (EditText)findViewById(R.id.peso);		
		cabecera_tv = (TextView)findViewById(R.id.cabecera);		
		texto1_tv = (TextView)findViewById(R.id.texto1);		
		texto2_tv = (TextView)findViewById(R.id.texto2);
		texto3_tv = (TextView)findViewById(R.id.texto3);		
		textView1_tv = (TextView)findViewById(R.id.textView1);		
		textounidades1_tv = (TextView)findViewById(R.id.textounidades1);		
		textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView)findViewById(R.id.textounidades3);
		tv = (TextView)findViewById(R.id.mc_result);
		cab_sub_tv = (TextView)findViewById(R.id.cab_sub);
		
		// Leemos la preferencia del color de fondo; el valor no se usa en esta pantalla.
		SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		// Si la preferencia no existe, se obtiene: "valorPorDefecto"
		prefs.getString("backGroundColor", "valorPorDefecto");
		
		// Listener del edittext
		edadet.setOnFocusChangeListener(new OnFocusChangeListener() {
		     public void onFocusChange(View v, boolean hasFocus) {
		        // Applies the same 1-130 check the button uses. An empty field also raises the
		        // alert, through the parse exception.
		        if (!hasFocus) {
		        	try{
		        		float edad = Float.parseFloat(edadet.getText().toString());
						
						if(comprobarCalculo(1, 130, edad) == false){
							Crouton.showText(GFRActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años" , Style.ALERT);
						}
		        	}catch (Exception e) {
		        		Crouton.showText(GFRActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años" , Style.ALERT);
					}
		        }
		     }
		});
		
		// La creatinina no se valida al perder el foco
		creatininaet.setOnFocusChangeListener(new OnFocusChangeListener() {
		     public void onFocusChange(View v, boolean hasFocus) {
		     }
		});
		
		pesoet.setOnFocusChangeListener(new OnFocusChangeListener() {
		     public void onFocusChange(View v, boolean hasFocus) {
		    	//Seteamos el toast:
			     Toast toast = new Toast(getApplicationContext());
			     LayoutInflater inflater = getLayoutInflater();
			     View layout = inflater.inflate(R.layout.toast_layout_calculos, (ViewGroup)findViewById(R.id.lytLayout));
			     TextView txtMensaje = (TextView) layout.findViewById(R.id.txtMensaje);
			     txtMensaje.setText("El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg");
			     toast.setDuration(Toast.LENGTH_SHORT);
			     toast.setView(layout);
			     toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		         
		         // The toast built above is shown only when focus leaves the field and the weight
		         // is outside 1-300 kg or cannot be parsed. Gaining focus just builds the toast
		         // and discards it.
		         if (!hasFocus) {
			        	try{
			        		float peso = Float.parseFloat(pesoet.getText().toString());
					
							if(comprobarCalculo(1, 300, peso) == false){
								toast.show();
							}
			        	}catch (Exception e) {
			        		toast.show();
						}
			        }
		        
		     }
		});		
		
		// Spinners
		Spinner genero = (Spinner) findViewById(R.id.genero);
		
		// The entries come from the Genero_array resource, and their order fixes the meaning of
		// generoPosition: index 1 receives the 0.85 factor.
		ArrayAdapter<CharSequence> GeneroAdapter = ArrayAdapter.createFromResource(
				 this, R.array.Genero_array, android.R.layout.simple_spinner_item);
		GeneroAdapter.setDropDownViewResource(
			    android.R.layout.simple_spinner_dropdown_item);	
		
		genero.setAdapter(GeneroAdapter);
		// The activity itself is the listener, so onItemSelected receives this spinner's events
		// and tells spinners apart by view id.
		genero.setOnItemSelectedListener(this);
		
		tv = (TextView)findViewById(R.id.mc_result);		
		btn = (Button)this.findViewById(R.id.calcular);
		
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	// The age field's window token stands for the whole window, so the keyboard closes
	        	// whichever field opened it.
	        	imm.hideSoftInputFromWindow(edadet.getWindowToken(), 0);
				
				try{
					// Recogemos el valor de la edad, creatinina y peso
					float edad = Float.parseFloat(edadet.getText().toString());
					float creatinina = Float.parseFloat(creatininaet.getText().toString());
					float peso = Float.parseFloat(pesoet.getText().toString());

					// Only age (1-130) and creatinine (0.1-50) gate the calculation; weight must
					// parse as a number but enters the formula without a range check. A typed 0.1
					// passes, because the float 0.1 widens to a double slightly above 0.1.
					if (comprobarCalculo(1, 130, edad) == true && comprobarCalculo(0.1, 50, creatinina) == true){
						// generoPosition picks the formula. The value then falls through the
						// thresholds 90, 60, 30 and 15, each inclusive at its lower bound, so
						// exactly 60 reads as mild and 14.99 gets the dialysis message.
						if(generoPosition == 0){
							// Example: age 60, weight 70 and creatinine 1.0 give (80 * 70) / 72 =
							// 77.78 mL/min, which is labelled a mild decrease. df prints two
							// decimals using the device's default locale symbols.
							result = ((140 - edad) * peso)/(72 * creatinina);
						// Aplico el factor para la mujer
						} else if (generoPosition == 1){
							// The same expression is scaled by 0.85, so the example above becomes
							// about 66.11, still in the 60 to below 90 band.
							result = (float) (((140 - edad) * peso)/(72 * creatinina) * 0.85);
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
						// Shown when every field parses but age or creatinine lies outside its
						// range.
						tv.setText("Hay errores en los datos introducidos.");
					}
				}catch (Exception e) {
					// Reached when any of the three fields is empty or not a number, since
					// parseFloat throws before result is assigned.
					tv.setText("Rellene todos los campos.");
				}
			}
		});
	}

	/**
	 * Only the index is stored, so the result text stays as it was until the button is pressed
	 * again.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
	    // El parent corresponde a la lista desplegable
		
	    // Miramos a ver de donde nos llega el spineer
	    if (parent.getId() == R.id.genero){
	    	generoPosition = pos;			    	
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
		// Returns true only when valor lies within [rangoMenor, rangoMayor], bounds included. The
		// double parameters let callers pass fractional limits such as 0.1.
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
