/*
 * Estimates total blood volume in litres from weight in kg, height in metres, and sex chosen in a
 * spinner. onCreate fills the spinner from the Genero_array resource and registers the activity as
 * its listener, which stores the chosen index in generoPosition. Focus-loss listeners on weight
 * and height raise Crouton alerts for bad values. The calculate button runs both checks again
 * through comprobarCalculo, picks one of two formulas by generoPosition, and prints the result
 * with its unit. onDestroy cancels pending alerts.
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

public class VolumenSangActivity extends Activity implements AdapterView.OnItemSelectedListener{
    
	private EditText pesoet;
	private EditText alturaet;
	TextView tv;
    Button btn;
    float  result;	
    /**
     * Index of the selected spinner item: 0 picks the first formula and 1 the second. It is 0
     * until onItemSelected first runs.
     */
    int generoPosition = 0;
    /**
     * Printed on its own line below the number.
     */
    String unidad = "Litros de sangre";
    
    DecimalFormat df = new DecimalFormat("0.00");
    private TextView cabecera_tv;
    private TextView texto1_tv;
    private TextView texto2_tv;
    private TextView textView1_tv;
    private TextView textounidades1_tv;
    private TextView textounidades2_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_17);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        pesoet = (EditText)findViewById(R.id.peso);
        alturaet = (EditText)findViewById(R.id.altura);
        //Creo el spinner
    	Spinner genero = (Spinner) findViewById(R.id.genero);
		// Items come from the Genero_array resource, so their order decides which index maps to
		// which formula.
		ArrayAdapter<CharSequence> GeneroAdapter = ArrayAdapter.createFromResource(
	            this, R.array.Genero_array, android.R.layout.simple_spinner_item);
		GeneroAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genero.setAdapter(GeneroAdapter);
		// The activity receives selection events itself; see onItemSelected.
		genero.setOnItemSelectedListener(this);
        
        
        
        cabecera_tv = (TextView) findViewById(R.id.cabecera);
        
        texto1_tv = (TextView) findViewById(R.id.texto1);
        texto2_tv = (TextView) findViewById(R.id.texto2);
        textView1_tv = (TextView) findViewById(R.id.textView1);
        textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
        textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
        
        tv = (TextView)findViewById(R.id.mc_result);
        
        SharedPreferences pref = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
        String background_color = pref.getString("backGroundColor", "valorPorDefecto");
        
        pesoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					try{
						float peso = Float.parseFloat(pesoet.getText().toString());	
	            		// Weight is accepted from 1 to 400 kg inclusive.
	            		if(!comprobarCalculo(1, 400, peso))
							Crouton.showText(VolumenSangActivity.this, "El valor Peso est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-400 Kg" , Style.ALERT);
						} catch(Exception e){
							Crouton.showText(VolumenSangActivity.this, "El valor Peso est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-400 Kg", Style.ALERT);	
					}
				}
			}         
	   });
        
        alturaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					try{
		                float altura = Float.parseFloat(alturaet.getText().toString());	
						// Height is in metres, from 1 to 3 inclusive, so a value in centimetres
						// such as 170 raises the alert.
						if(!comprobarCalculo(1, 3, altura))
							Crouton.showText(VolumenSangActivity.this, "El valor Altura est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-3 m" , Style.ALERT);
					} catch(Exception e){
						Crouton.showText(VolumenSangActivity.this, "El valor Altura est\u00e1 fuera de rango. \n Rango v\u00e1lido: 1-3 m", Style.ALERT);	
					}
				}
			}         
        });

        tv = (TextView)findViewById(R.id.mc_result);
        

        btn = (Button)findViewById(R.id.calcular);        
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0);

            	try{
            		float peso = Float.parseFloat(pesoet.getText().toString());
            		float altura = Float.parseFloat(alturaet.getText().toString());
            		// Both checks must pass before a formula runs; otherwise only the error text
            		// is shown.
            		if(comprobarCalculo(1, 400, peso) && comprobarCalculo(1, 3, altura)){
	            		if(generoPosition==0) //Hombre
	                    {
	                        // Example: 70 kg and 1.75 m give 0.03219*70 + 0.3669*5.359375 + 0.6041
	                        // = 2.2533 + 1.9664 + 0.6041, about 4.82.
	                        result = (float) ((0.03219*peso)+(0.3669*Math.pow(altura,3)) + 0.6041);
	                    }
	                    else if(generoPosition==1) //Mujer
	                    {
	                    	// Example: 60 kg and 1.60 m give 0.03308*60 + 0.3561*4.096 + 0.1833 =
	                    	// 1.9848 + 1.4586 + 0.1833, about 3.63.
	                    	result = (float) ((0.03308*peso)+(0.3561*Math.pow(altura,3)) + 0.1833);
	                    }
	            		tv.setText("El resultado es: " + df.format(result) + "\n " + unidad);
            		}
            		else{
            			tv.setText("Hay errores en los datos introducidos.");
            		}
            	}
            	catch(Exception e){
            		// Reached when either field is empty or not a number, because parseFloat
            		// throws before the range checks.
            		tv.setText("Rellene todos los campos.");
            	}
            }
        });
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the genero spinner updates the index; events from any other adapter view are
        // ignored.
        if (parent.getId() == R.id.genero)
        	generoPosition =  position;

    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    
    @Override
    public void onResume()
    {
        super.onResume();   
    }
    
    /**
     * Returns true when valor lies between rangoMenor and rangoMayor, both inclusive; all three
     * are floats here.
     */
    private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor) {
		boolean res = true;
		if(valor < rangoMenor)
			res=false;
		if (valor > rangoMayor)
			res=false;
		return res;
	}
    
    @Override
	public void onDestroy() {
	  super.onDestroy();
	  // Clears every pending Crouton alert when the activity is destroyed.
	  Crouton.cancelAllCroutons();
	}
}
