package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class EscalaComaGlasgowActivity extends Activity implements AdapterView.OnItemSelectedListener{
	TextView tv;
	Button btn;

	private TextView cabecera_tv;
	private TextView textView1_tv;
	private TextView textView2_tv;
	private TextView textView3_tv;

	int aperturaPosition=0;
	int motoraPosition=0;
	int verbalPosition=0;
	
	float result;
	String unidad="Puntos";
	DecimalFormat df = new DecimalFormat("0.00");//Defino q el resultado va a tener al menos una cifra entera y 2 decimales

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_32);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Spinner apertura = (Spinner) findViewById(R.id.apertura);
		Spinner motora = (Spinner) findViewById(R.id.motora); 
		Spinner verbal = (Spinner) findViewById(R.id.verbal); 

		//Asociamos los Strings y el formato con las listas:
		ArrayAdapter<CharSequence> AperturaAdapter = ArrayAdapter.createFromResource(
				this, R.array.Apertura_array, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> MotoraAdapter = ArrayAdapter.createFromResource(
				this, R.array.Motora_array, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> VerbalAdapter = ArrayAdapter.createFromResource(
				this, R.array.Verbal_array, android.R.layout.simple_spinner_item);
		
		  // Especificamos aquí la plantilla que usaremos cuando el spinner se despliegue:
		AperturaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		MotoraAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		VerbalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


		  // Aplicamos los adaptadores que hemos creado a los spinners:
		apertura.setAdapter(AperturaAdapter);
		motora.setAdapter(MotoraAdapter);
		verbal.setAdapter(VerbalAdapter);

		  //Ponemos los listener en los spinners para saber que opcion ha elegido el usuario
		  apertura.setOnItemSelectedListener(this);
		  motora.setOnItemSelectedListener(this);
		  verbal.setOnItemSelectedListener(this);
		  
		  cabecera_tv = (TextView) findViewById(R.id.cabecera);
		  textView1_tv = (TextView) findViewById(R.id.textView1);
		  textView2_tv = (TextView) findViewById(R.id.tv_caption_laboratorio);
		  textView3_tv = (TextView) findViewById(R.id.tv_caption_biblioteca);
		
		tv =(TextView)findViewById(R.id.mc_result); 
		
		btn=(Button)findViewById(R.id.calcular);		

		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
		String color =                 settings.getString("backGroundColor", "valorPorDefecto");

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				try {

					//Sumo uno porque empiezo en 0, no en 1:
					result = ((aperturaPosition+1))+((motoraPosition+1))+((verbalPosition+1)); 

					// The DecimalFormat prints the integer sum with two decimals, for example
					// 15.00.
					tv.setText("El resultado es: " + df.format(result) + " " + unidad); 

				} catch (Exception e) {
					tv.setText("Rellene todos los campos.");
				}
			}
		});
		
	}
	//Guardar los datos en una variable una vez seleccionados los spinner
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // One listener serves all three spinners, so the view id picks which stored position to
        // update. Each position starts at 0 until a selection is made.
        if(arg0.getId()==R.id.apertura){
            aperturaPosition = arg2;
        }else if(arg0.getId()==R.id.motora){
			motoraPosition = arg2;  
		}else if(arg0.getId()==R.id.verbal){
			verbalPosition = arg2;  
		} 
    }
    //Método que necesita la interfaz
    public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	@Override
    public void onResume(){
    	super.onResume();		
    }

	@Override
	public void onDestroy(){
		super.onDestroy();		
	}
	
}
