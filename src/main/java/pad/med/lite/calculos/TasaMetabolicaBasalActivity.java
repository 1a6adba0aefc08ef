/*
 * Computes a basal metabolic rate in kcal/día from age, weight, height and a gender chosen in a
 * spinner. onCreate wires the spinner to onItemSelected, which records the chosen position in
 * generoPosition. It also gives each text field a focus-loss listener that validates the value
 * early through comprobarCalculo and shows a Crouton alert when it fails. The calculate button
 * re-parses all three fields and re-checks the same ranges. Only then does it apply one of two
 * linear formulas chosen by generoPosition. onDestroy cancels outstanding Crouton alerts.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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

public class TasaMetabolicaBasalActivity extends Activity implements AdapterView.OnItemSelectedListener {
	
	private EditText edadet;	
	private EditText pesoet;
	private EditText alturaet;
	private TextView cabecera_tv;
	private TextView textView1_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private TextView textounidades3_tv;
	TextView tv;
	Button btn;
	/**
	 * Spinner position set by onItemSelected. The click handler uses 0 and 1 to choose between its
	 * two formulas.
	 */
	int generoPosition = 0;
	float result;
	/**
	 * Unit label appended on its own line under the formatted result.
	 */
	String unidad = "kcal/día";
	DecimalFormat df = new DecimalFormat("0.00");
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_12);
        
		
		// Mantener oculto el teclado al abrir la pantalla
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		edadet = (EditText) findViewById(R.id.edad); 
		pesoet = (EditText) findViewById(R.id.peso);     
		alturaet = (EditText) findViewById(R.id.altura);     	
		Spinner genero = (Spinner) findViewById(R.id.genero);
		
		ArrayAdapter<CharSequence> GeneroAdapter = ArrayAdapter
				.createFromResource(this, R.array.Genero_array,
						android.R.layout.simple_spinner_item);
		

		GeneroAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 
		genero.setAdapter(GeneroAdapter);
		genero.setOnItemSelectedListener(this);

		
		cabecera_tv = (TextView) this.findViewById(R.id.cabecera);
		textView1_tv = (TextView) this.findViewById(R.id.textView1);
		texto1_tv = (TextView) this.findViewById(R.id.texto1);
		texto2_tv = (TextView) this.findViewById(R.id.texto2);	
		texto3_tv = (TextView) this.findViewById(R.id.texto3);
		textounidades1_tv = (TextView) this.findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) this.findViewById(R.id.textounidades2);	
		textounidades3_tv = (TextView) this.findViewById(R.id.textounidades3);		
		tv = (TextView) this.findViewById(R.id.mc_result);
			
		
		SharedPreferences settingsGeneral = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);	
		settingsGeneral.getString("backGroundColor", "valorPorDefecto");
		
		edadet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(final View v, final boolean hasFocus) {
				// Validation runs only when the field loses focus. An empty or non-numeric entry
				// makes parseFloat throw, and the catch shows the same out-of-range alert, so one
				// message covers both cases.
				if (!hasFocus){
					
					try{
						float edad = Float.parseFloat(edadet.getText().toString());
						if(!comprobarCalculo(1, 130, edad))
							Crouton.showText(TasaMetabolicaBasalActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años", Style.ALERT);					    				
					}
					catch(Exception e){
						Crouton.showText(TasaMetabolicaBasalActivity.this, "El valor Edad está fuera de rango. \n Rango válido: 1-130 años", Style.ALERT);
					}
				}
		    }
		});
		
		
		pesoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(final View v, final boolean hasFocus) {
				if (!hasFocus){
					try{
						float peso = Float.parseFloat(pesoet.getText().toString());
						if(!comprobarCalculo(1, 400, peso)){
							Crouton.showText(TasaMetabolicaBasalActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-400 Kg", Style.ALERT);
						}
					}
					catch(Exception e){
						Crouton.showText(TasaMetabolicaBasalActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-400 Kg", Style.ALERT);
					}
				}		    	
		    }
		});
		
		
		alturaet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(final View v, final boolean hasFocus) {
				if (!hasFocus){

					try{
						float altura = Float.parseFloat(alturaet.getText().toString());
						// Height is checked against 130-300 cm, unlike the lower bound of 1 used
						// for age and weight.
						if(!comprobarCalculo(130, 300, altura))
							Crouton.showText(TasaMetabolicaBasalActivity.this, "El valor Altura está fuera de rango. \n Rango válido: 130-300 cm", Style.ALERT);
					}
					catch(Exception e){
						Crouton.showText(TasaMetabolicaBasalActivity.this, "El valor Altura está fuera de rango. \n Rango válido: 130-300 cm", Style.ALERT);
					}	
				}			    	
		    }
		});
		
		tv = (TextView) this.findViewById(R.id.mc_result);
		btn = (Button) this.findViewById(R.id.calcular);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);					
				// Hides the soft keyboard before the result is shown, using the window token of
				// the age field.
				imm.hideSoftInputFromWindow( edadet.getWindowToken(), 0 );
				

				// Each field is parsed again here instead of relying on the focus listeners, since
				// a field that still holds focus has not been validated yet.
				try{					
					float edad = Float.parseFloat(edadet.getText().toString());
					float peso = Float.parseFloat(pesoet.getText().toString());
					float altura = Float.parseFloat(alturaet.getText().toString());
					
					if (comprobarCalculo(1,130,edad)&&comprobarCalculo(1,400,peso)&&comprobarCalculo(130,300,altura)){
						// Example for position 0 with weight 70, height 170 and age 30: 66.5 +
						// 962.5 + 850.51 - 203.25 = 1676.26. Position 1 with the same inputs gives
						// 655.1 + 669.41 + 314.5 - 140.28 = 1498.73.
						if (generoPosition == 0)
							result= (float) (66.5+(13.75*peso)+(5.003*altura)-(6.775*edad));
						else if (generoPosition == 1)
							result= (float) (655.1+(9.563*peso)+(1.850*altura)-(4.676*edad));
						tv.setText(df.format(result)+"\n "+unidad);										
					}
					else{
						// Reached when all three values parse but at least one lies outside its
						// range.
						tv.setText("Hay errores en los datos introducidos.");													
					}

				}
				catch(Exception e){
					// A parse failure, such as an empty field, lands here rather than in the range
					// message.
					tv.setText("Rellene todos los campos.");
				}
				
			}
		});	    

    }
    
    @Override
	   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id check limits updates of generoPosition to the gender spinner.
        if (parent.getId() == R.id.genero){
        	generoPosition = position;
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
     * Inclusive range check: both bounds are accepted, so age 1 and age 130 pass, while 0.5 or 131
     * fail.
     */
    private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor){
    	if ((valor < rangoMenor)||(valor > rangoMayor))
    		return false;
    	return true;
    
    }  

	
	@Override
	public void onDestroy() {
	super.onDestroy();
	// Clears queued and visible Crouton alerts raised by the focus listeners so none is left
	// pending once this activity is destroyed.
	Crouton.cancelAllCroutons();

	}
	

	
	
}
