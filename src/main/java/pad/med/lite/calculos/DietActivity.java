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

public class DietActivity extends Activity implements AdapterView.OnItemSelectedListener{
	TextView tv;
	Button btn;
	
	private EditText pesoet;
	private EditText alturaet;
	private EditText edadet;

	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView texto4_tv;
	private TextView texto5_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private TextView textounidades3_tv;
	
	int generoPosition=0;//Variable donde vamos a guardar la posicion del Spinner de genero femenino o masculino
	int nivelPosition=0;
	float result;
	String unidad="kcal/día";
	DecimalFormat df = new DecimalFormat("0.00");//Defino q el resultado va a tener al menos una cifra entera y 2 decimales
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_63);
		
		// This keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		Spinner genero = (Spinner) findViewById(R.id.genero);
		Spinner nivel = (Spinner) findViewById(R.id.nivel_actividad_fisica); 
		
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		texto4_tv = (TextView) findViewById(R.id.texto4);
		texto5_tv = (TextView) findViewById(R.id.texto5);

		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		
		pesoet = (EditText) findViewById(R.id.peso);
		alturaet = (EditText) findViewById(R.id.altura);
		edadet = (EditText) findViewById(R.id.edad);


		//Asociamos los Strings y el formato con las listas:
		ArrayAdapter<CharSequence> GeneroAdapter = ArrayAdapter.createFromResource(
		        this, R.array.Genero_array, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> NivelAdapter = ArrayAdapter.createFromResource(
		        this, R.array.Nivel_array, android.R.layout.simple_spinner_item);
		
		  // Especificamos aquí la plantilla que usaremos cuando el spinner se despliegue:
		GeneroAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		NivelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		  // Aplicamos los adaptadores que hemos creado a los spinners:
		genero.setAdapter(GeneroAdapter);
		nivel.setAdapter(NivelAdapter);
		
		  //Ponemos los listener en los spinners para saber que opcion ha elegido el usuario
		  
		genero.setOnItemSelectedListener(this);
		nivel.setOnItemSelectedListener(this);
		
		tv =(TextView)findViewById(R.id.mc_result); 
		  
		btn=(Button)findViewById(R.id.calcular);

		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String color =                 settings.getString("backGroundColor", "valorPorDefecto");

		alturaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// The range warning only runs when the field loses focus. An empty field also
				// lands in the catch and shows the same out-of-range message.
				if(!hasFocus){
					//fin seleccion de foco
					try{
						float altura = Float.parseFloat(alturaet.getText().toString());
						//Comprobamos si el calculo es correcto
						if(!comprobarCalculo(130, 300, altura)){
							Crouton.showText(DietActivity.this, "El valor "+ "Altura" +" está fuera de rango. \n"
									+ " Rango válido:" + " 130-300 centímetros", Style.ALERT);
						}
					}catch(Exception e){
						Crouton.showText(DietActivity.this, "El valor "+ "Altura" +" está fuera de rango. \n"
								+ " Rango válido:" + " 130-300 centímetros", Style.ALERT);
					}

				}
			}		
		});

		edadet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					//fin seleccion de foco
					try{
						float edad = Float.parseFloat(edadet.getText().toString());
						//Comprobamos si el calculo es correcto
						if(!comprobarCalculo(1, 130, edad)){
							Crouton.showText(DietActivity.this, "El valor "+ "Edad" +" está fuera de rango. \n"
									+ " Rango válido:" + " 1-130 años", Style.ALERT);
						}
					}catch(Exception e){
						Crouton.showText(DietActivity.this, "El valor "+ "Edad" +" está fuera de rango. \n"
								+ " Rango válido:" + " 1-130 años", Style.ALERT);
					}

				}
			}

		});

		pesoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					//fin seleccion de foco
					try{
						float peso = Float.parseFloat(pesoet.getText().toString());
						//Comprobamos si el calculo es correcto
						if(!comprobarCalculo(1, 400, peso)){
							Crouton.showText(DietActivity.this, "El valor "+ "Peso" +" está fuera de rango. \n"
									+ " Rango válido:" + " 1-400 kilos", Style.ALERT);
						}
					}catch(Exception e){
						Crouton.showText(DietActivity.this, "El valor "+ "Peso" +" está fuera de rango. \n"
								+ " Rango válido:" + " 1-400 kilos", Style.ALERT);
					}
				}
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				//Escondemos el keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0); 

		
		try { //Lanza excepciones al pasar a números si están vacios o si he puesto un símbolo

					float edad = Float.parseFloat(edadet.getText().toString());
					float peso = Float.parseFloat(pesoet.getText().toString());
					float altura = Float.parseFloat(alturaet.getText().toString());

					//Comprobamos si el calculo es correcto
					if(comprobarCalculo(1, 130, edad) && comprobarCalculo(1, 400, peso) && comprobarCalculo(130, 300, altura)){
						// Position 0 of the gender spinner takes the first formula and position 1
						// the second. Any other position leaves result as it was from the last
						// calculation. Example: 70 kg, 175 cm, 30 years gives 66.5 + 962.5 +
						// 875.525 - 203.25 = 1701.275.
						if(generoPosition==0){ //Masculino
							 result = (float) (66.5 + 13.75*peso + 5.003*altura - 6.775*edad);
							// The activity factor multiplies the base value once, chosen by
							// nivelPosition 0-4. Example: 1701.275 * 1.2 = 2041.53 kcal/día. A
							// position outside 0-4 leaves the base value unscaled.
							if(nivelPosition==0){ //Sedentario
								result = (float) (result*1.2);
							}
							if(nivelPosition==1){ //Ligero
								result = (float) (result*1.375);
							}
							if(nivelPosition==2){ //Moderado
								result = (float) (result*1.5);
							}
							if(nivelPosition==3){ //Intenso
								result = (float) (result*1.725);
							}
							if(nivelPosition==4){ //Extremo
								result = result*2;
							}
						}else if (generoPosition==1){
							// Example: 60 kg, 165 cm, 30 years gives 655.1 + 573.78 + 305.25 -
							// 140.28 = 1393.85 before the activity factor.
							result = (float) (655.1 + 9.563*peso + 1.850*altura - 4.676*edad);
							if(nivelPosition==0){ //Sedentario
								result = (float) (result*1.2);
							}
							if(nivelPosition==1){ //Ligero
								result = (float) (result*1.375);
							}
							if(nivelPosition==2){ //Moderado
								result = (float) (result*1.5);
							}
							if(nivelPosition==3){ //Intenso
								result = (float) (result*1.725);
							}
							if(nivelPosition==4){ //Extremo
								result = result*2;
							}
						}
						tv.setText("El resultado es: " + df.format(result) + "\n" + " " + unidad); 
					    
					}else{
						tv.setText("Hay errores en los datos introducidos.");
					}

				} catch (Exception e) {
					tv.setText("Rellene todos los campos.");
				}
			}
		});
    }
    //Guardar los datos en una variable una vez seleccionados los spinner
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // One listener serves both spinners, so the view id decides which stored position changes.
        // The positions start at 0, matching the first item the spinner shows before any
        // selection.
        if(arg0.getId()==R.id.genero){
            generoPosition = arg2;
        }else if(arg0.getId()==R.id.nivel_actividad_fisica){
			nivelPosition = arg2;  
		}  
    }
    //Método que necesita la interfaz
    public void onNothingSelected(AdapterView<?> arg0) {
	}

 //Comprueba si los datos están en el rango adecuado para calcular 
 	private boolean comprobarCalculo(double rangoMenor, double rangoMayor, float valor){
 		// Both bounds are inclusive, so 130 and 300 cm are both accepted for height.
 		if(valor < rangoMenor || valor > rangoMayor){
 			return false; //Valor fuera de rango, devolvemos false
 		}else{
 			return true; // Todo ha ido correctamente devolvemos true
 		}
 	}
	
 	@Override
 	public void onDestroy(){
 		super.onDestroy();		
		// Pending Crouton messages are cancelled here so none is shown after the activity is gone.
		Crouton.cancelAllCroutons();			
 	}
}
