/*
 * Sums points from five spinner selections and rates the total in three bands. onItemSelected
 * stores the selected position of whichever spinner fired, matched by view id, in its position
 * field. The calculate button reads those fields rather than querying the spinners, turns them
 * into points and writes a rating into tv. Positions start at 0, so a spinner the user never
 * touches counts as its first entry.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class TestApgarActivity extends Activity implements AdapterView.OnItemSelectedListener {
	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView texto4_tv;	
	private TextView texto5_tv;	
	TextView tv;
	Button btn;

	/**
	 * Last selected position of each spinner. The click handler scores a position p as 2 - p
	 * points, so the first entry of each list scores highest.
	 */
	int aparienciaPosition = 0;
	int pulsoPosition = 0;	
	int gestoPosition = 0;
	int actividadPosition = 0;
	int respiracionPosition = 0;
	float result;
	DecimalFormat df = new DecimalFormat("0.00");
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_10);
		// Mantener oculto el teclado al abrir la pantalla
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Spinner apariencia = (Spinner) findViewById(R.id.apariencia);
		Spinner pulso = (Spinner) findViewById(R.id.pulso);
		Spinner gesto = (Spinner) findViewById(R.id.gesto);
		Spinner actividad = (Spinner) findViewById(R.id.actividad);
		Spinner respiracion = (Spinner) findViewById(R.id.respiracion);
		
		cabecera_tv = (TextView) this.findViewById(R.id.cabecera);
		texto1_tv = (TextView) this.findViewById(R.id.texto1);
		texto2_tv = (TextView) this.findViewById(R.id.texto2);
		texto3_tv = (TextView) this.findViewById(R.id.texto3);
		texto4_tv = (TextView) this.findViewById(R.id.texto4);
		texto5_tv = (TextView) this.findViewById(R.id.texto5);	
				
		ArrayAdapter<CharSequence> AparienciaAdapter = ArrayAdapter
				.createFromResource(this, R.array.Apariencia_array,
						android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> PulsoAdapter = ArrayAdapter
				.createFromResource(this, R.array.Pulso_array,
						android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> GestoAdapter = ArrayAdapter
				.createFromResource(this, R.array.Gesto_array,
						android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> ActividadAdapter = ArrayAdapter
				.createFromResource(this, R.array.Actividad_array,
						android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> RespiracionAdapter = ArrayAdapter
				.createFromResource(this, R.array.Respiracion_array,
						android.R.layout.simple_spinner_item);

		AparienciaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PulsoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		GestoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ActividadAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		RespiracionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		apariencia.setAdapter(AparienciaAdapter);
		pulso.setAdapter(PulsoAdapter);
		gesto.setAdapter(GestoAdapter);
		actividad.setAdapter(ActividadAdapter);
		respiracion.setAdapter(RespiracionAdapter);
	
		apariencia.setOnItemSelectedListener(this);
		pulso.setOnItemSelectedListener(this);
		gesto.setOnItemSelectedListener(this);
		actividad.setOnItemSelectedListener(this);
		respiracion.setOnItemSelectedListener(this);
		
		tv = (TextView) this.findViewById(R.id.mc_result);
		btn = (Button) this.findViewById(R.id.calcular);							
		
		SharedPreferences settingsGeneral = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);	
		settingsGeneral.getString("backGroundColor", "valorPorDefecto");
			
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Each sign contributes 2 minus its position: position 0 gives 2, position 1
					// gives 1 and position 2 gives 0. Example: positions 1, 1, 1, 1, 0 give
					// 1+1+1+1+2 = 6, which lands in the middle band.
					result = 2-aparienciaPosition+(2-pulsoPosition)+(2-gestoPosition)+(2-actividadPosition)+(2-respiracionPosition);				
					// Bands: above 6 up to 10 is normal, above 3 up to 6 may need resuscitation,
					// and 3 or less needs it immediately. With every position at 0 the total
					// reaches its maximum of 10.
					if (result>6&&result<=10){
						tv.setText(df.format(result)+" - Normal");			
					}
					else if (result>3&&result<=6){
						tv.setText(df.format(result)+" - Puede necesitar reanimación");					
					}
					else if (result<=3){
						tv.setText(df.format(result)+" - Necesita reanimación inmediata");					
					}				
				}
				catch (Exception e) {
					tv.setText("Rellene todos los campos.");					
				}		
			}
		});					
					

    }
    
	@Override
	   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		  
	      // Dispatches on the id of the spinner that fired, so this single listener serves all
	      // five spinners.
	      if (parent.getId() == R.id.apariencia){
	    	  aparienciaPosition = position;
	      }
	      else if (parent.getId() == R.id.pulso){
	    	  pulsoPosition = position;
	      }
	      else if (parent.getId() == R.id.gesto){
	    	  gestoPosition = position;
	      }
	      else if (parent.getId() == R.id.actividad){
	    	  actividadPosition = position;
	      }
	      else if (parent.getId() == R.id.respiracion){
	    	  respiracionPosition = position;
	      }	 
	}

	   /**
	    * Leaving a spinner with nothing selected keeps its last stored position for the score.
	    */
	   @Override
	   public void onNothingSelected(AdapterView<?> parent) {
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
