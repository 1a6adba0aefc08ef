/*
 * Scores five criteria chosen with radio buttons and reports whether the total reaches the
 * threshold the screen uses for metabolic syndrome. onCreate looks up the radio buttons and the
 * result view, then installs a click listener on the calculate button that does all the work. That
 * listener first requires a checked option in every group, maps each group to 0 or 1 point in the
 * position fields, sums them into result and writes the message into tv. Nothing is stored between
 * launches, so the fields only hold state for the latest click.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class SindromeMetabolicoActivity extends Activity  {
	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView texto4_tv;	
	private TextView texto5_tv;	
	TextView tv;
	Button btn;

	/**
	 * Per-criterion points, each 0 or 1 after an accepted click. Every field is overwritten on
	 * each accepted click, because the completeness check makes one branch of each chain below
	 * run, so no value from an earlier click leaks into the sum.
	 */
	int obesidadAbdominalPosition = 0;
	int trigliceridosPosition = 0;	
	int HDLColesterolPosition = 0;
	int presionArterialPosition = 0;
	int glucosaAyunasPosition = 0;
	/**
	 * Sum of the five points, so it is a whole number from 0 to 5 even though it is a float. df
	 * prints it with two decimals.
	 */
	float result;
	DecimalFormat df = new DecimalFormat("0.00");
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_41);
		// Mantener oculto el teclado al abrir la pantalla
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		
		
		RadioButton obesidadAbdominalOpcion1 = (RadioButton) findViewById(R.id.obesidadAbdominalOpcion1);
		RadioButton obesidadAbdominalOpcion2 = (RadioButton) findViewById(R.id.obesidadAbdominalOpcion2);
		RadioButton trigliceridosOpcion1 = (RadioButton) findViewById(R.id.trigliceridosOpcion1);
		RadioButton trigliceridosOpcion2 = (RadioButton) findViewById(R.id.trigliceridosOpcion2);
		RadioButton trigliceridosOpcion3 = (RadioButton) findViewById(R.id.trigliceridosOpcion3);
		RadioButton HDLColesterolOpcion1 = (RadioButton) findViewById(R.id.HDLColesterolOpcion1);
		RadioButton HDLColesterolOpcion2 = (RadioButton) findViewById(R.id.HDLColesterolOpcion2);
		RadioButton HDLColesterolOpcion3 = (RadioButton) findViewById(R.id.HDLColesterolOpcion3);
		RadioButton presionArterialOpcion1 = (RadioButton) findViewById(R.id.presionArterialOpcion1);
		RadioButton presionArterialOpcion2 = (RadioButton) findViewById(R.id.presionArterialOpcion2);
		RadioButton presionArterialOpcion3 = (RadioButton) findViewById(R.id.presionArterialOpcion3);
		RadioButton glucosaAyunas2Opcion1 = (RadioButton) findViewById(R.id.glucosaAyunas2Opcion1);
		RadioButton glucosaAyunas2Opcion2 = (RadioButton) findViewById(R.id.glucosaAyunas2Opcion2);
		RadioButton glucosaAyunas2Opcion3 = (RadioButton) findViewById(R.id.glucosaAyunas2Opcion3);
		
		
		cabecera_tv = (TextView) this.findViewById(R.id.cabecera);
		texto1_tv = (TextView) this.findViewById(R.id.texto1);
		texto2_tv = (TextView) this.findViewById(R.id.texto2);
		texto3_tv = (TextView) this.findViewById(R.id.texto3);
		texto4_tv = (TextView) this.findViewById(R.id.texto4);
		texto5_tv = (TextView) this.findViewById(R.id.texto5);	
		tv = (TextView) this.findViewById(R.id.mc_result);
		btn = (Button) this.findViewById(R.id.calcular);							
		
		SharedPreferences settingsGeneral = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);	
		settingsGeneral.getString("backGroundColor", "valorPorDefecto");
			
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Every one of the five groups must have some option checked. Otherwise the
					// else branch asks the user to fill in all fields and no points are computed.
					if ((obesidadAbdominalOpcion1.isChecked()||obesidadAbdominalOpcion2.isChecked())
					&&(trigliceridosOpcion1.isChecked()||trigliceridosOpcion2.isChecked()||trigliceridosOpcion3.isChecked())						
					&&(HDLColesterolOpcion1.isChecked()||HDLColesterolOpcion2.isChecked()||HDLColesterolOpcion3.isChecked())										
					&&(presionArterialOpcion1.isChecked()||presionArterialOpcion2.isChecked()||presionArterialOpcion3.isChecked())										
					&&(glucosaAyunas2Opcion1.isChecked()||glucosaAyunas2Opcion2.isChecked()||glucosaAyunas2Opcion3.isChecked())										
					){
	
						// For abdominal obesity the first option scores 1 and the second scores 0.
						// If several options in a group were checked at once, the first checked
						// one in each chain decides.
						if (obesidadAbdominalOpcion1.isChecked())
							obesidadAbdominalPosition = 1;
						else if (obesidadAbdominalOpcion2.isChecked())
							obesidadAbdominalPosition = 0;							
					
						// In each three-option group, options 1 and 2 both score 1 and option 3
						// scores 0.
						if (trigliceridosOpcion1.isChecked())
							trigliceridosPosition = 1;
						else if (trigliceridosOpcion2.isChecked())
							trigliceridosPosition = 1;
						else if (trigliceridosOpcion3.isChecked())
							trigliceridosPosition = 0;
					
						if (HDLColesterolOpcion1.isChecked())
							HDLColesterolPosition = 1;
						else if (HDLColesterolOpcion2.isChecked())
							HDLColesterolPosition = 1;
						else if (HDLColesterolOpcion3.isChecked())
							HDLColesterolPosition = 0;	
					
						if (presionArterialOpcion1.isChecked())
							presionArterialPosition = 1;
						else if (presionArterialOpcion2.isChecked())
							presionArterialPosition = 1;
						else if (presionArterialOpcion3.isChecked())
							presionArterialPosition = 0;	
					
						if (glucosaAyunas2Opcion1.isChecked())
							glucosaAyunasPosition = 1;
						else if (glucosaAyunas2Opcion2.isChecked())
							glucosaAyunasPosition = 1;
						else if (glucosaAyunas2Opcion3.isChecked())
							glucosaAyunasPosition = 0;												
					
						// Example: options 1, 3, 2, 1, 3 for obesity, triglycerides, HDL, pressure
						// and glucose give 1+0+1+1+0 = 3, which falls in the second branch below.
						result = obesidadAbdominalPosition + HDLColesterolPosition + trigliceridosPosition + presionArterialPosition + glucosaAyunasPosition;

				
								
//					Resultados obtenidos de sumas de esos puntos. El paciente puede considerarse sin 
//					Síndrome metabólico solo si obtiene 0, 1 ó 2 puntos
//					Si obtiene un resultado de 3 ó más puntos considerarlo afecto de Síndrome metabólico. 
						if (result<3){
							tv.setText("El resultado es: "+df.format(result));			
						}
						else if (result>=3){
							// A score of 3 or more shows the two-decimal score followed by a
							// second line stating the syndrome is present. Scores 0 to 2 only show
							// the number.
							tv.setText("El resultado es: "+df.format(result)+"\nSíndrome Metabólico presente");					
						}				
					}		
					else{
						tv.setText("Rellene todos los campos.");					
					}		
				}
				catch (Exception e) {
					// Any runtime error during evaluation falls back to the same
					// fill-in-all-fields message used for an incomplete form.
					tv.setText("Rellene todos los campos.");					
				}		
			}
		});					
					

    }
    
    @Override
	public void onResume() {
		super.onResume();		
    }
	
	@Override
	public void onDestroy() {
	super.onDestroy();
	}
	

	
}
