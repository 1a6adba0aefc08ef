/*
 * Scores five spinner choices and shows a class with its one- and two-year survival text. The
 * activity listens to all five spinners; each selection stores that spinner's index in its own
 * position field. Pressing the calcular button reads those five fields, adds 1 to 3 points per
 * field, and maps the total to class A, B or C in the result view. No calculation happens on
 * selection alone, so the result only changes when the button is pressed.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

/**
 * One instance serves as the selection listener for all five spinners, so onItemSelected has to
 * tell them apart by the parent view's id.
 */
public class ChildPuighActivity extends Activity implements AdapterView.OnItemSelectedListener {
	
	Button btn;
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView texto4_tv;
	private TextView texto5_tv;
	int result;
	TextView tv;
	
	/**
	 * Last selected index of each spinner, written by onItemSelected and read by the button
	 * handler; all start at 0, so pressing calcular before touching any spinner gives 5 points.
	 */
	int bilirrubinaPosition = 0;
	int albuminaPosition = 0;
	int tiempoPosition = 0;
	int ascitisPosition = 0;
	int encelopatiaPosition = 0;
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_69);
		
		// Keeps the soft keyboard hidden when the window opens, since the screen takes its input
		// from spinners only.
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Spinner bilirubina = (Spinner) findViewById(R.id.bilirrubina2);
		
		Spinner albumina = (Spinner) findViewById(R.id.albuminaserica2);
		
		Spinner tiempodeprotombina = (Spinner) findViewById(R.id.tiempodeprotombina);
		
		Spinner ascitis = (Spinner) findViewById(R.id.ascitis);
		
		Spinner encelopatiahepatica = (Spinner) findViewById(R.id.encelopatiahepatica);
		
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		texto4_tv = (TextView) findViewById(R.id.texto4);
		texto5_tv = (TextView) findViewById(R.id.texto5);
		
		// Item order in each array resource decides the score: index 0 is worth 1 point, index 1
		// is worth 2 and index 2 is worth 3.
		final ArrayAdapter<CharSequence> BilirrubinaAdapter = 
				ArrayAdapter.createFromResource(this, R.array.Bilirrubina_array, android.R.layout.simple_spinner_item);
		
		final ArrayAdapter<CharSequence> AlbuminaAdapter = 
				ArrayAdapter.createFromResource(this, R.array.Albuminaserica_array, android.R.layout.simple_spinner_item);
		
		final ArrayAdapter<CharSequence> TiempoAdapter = 
				ArrayAdapter.createFromResource(this, R.array.Tiempodeprotombina_array, android.R.layout.simple_spinner_item);
		
		final ArrayAdapter<CharSequence> AscitisAdapter = 
				ArrayAdapter.createFromResource(this, R.array.Ascitis_array, android.R.layout.simple_spinner_item);
		
		final ArrayAdapter<CharSequence> EncelopatiaAdapter = 
				ArrayAdapter.createFromResource(this, R.array.Encelopatiahepatica_array, android.R.layout.simple_spinner_item);
		
		
		BilirrubinaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		AlbuminaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		TiempoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		AscitisAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		EncelopatiaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		
		bilirubina.setAdapter(BilirrubinaAdapter);
		
		albumina.setAdapter(AlbuminaAdapter);
		
		tiempodeprotombina.setAdapter(TiempoAdapter);
		
		ascitis.setAdapter(AscitisAdapter);
		
		encelopatiahepatica.setAdapter(EncelopatiaAdapter);
		
		
		
		// The same listener goes on every spinner, so the id checks in onItemSelected must match
		// the ids used to look these spinners up.
		bilirubina.setOnItemSelectedListener(this);
		
		albumina.setOnItemSelectedListener(this);
		
		tiempodeprotombina.setOnItemSelectedListener(this);
		
		ascitis.setOnItemSelectedListener(this);
		
		encelopatiahepatica.setOnItemSelectedListener(this);
		

		
	    
		//Tv para el resultado
		tv = (TextView) findViewById(R.id.mc_result);    
	    btn = (Button) findViewById(R.id.calcular);
	    
	    //Para la seleccion del color de fondo del usuario.
	    SharedPreferences settings  = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
	    settings.getString("backGroundColor", "valorPorDefecto"); 
	    

		
		 btn.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		    	public void onClick(View v) {
		    		  try{
		    			  // result is a field that outlives each click, so it is reset here before
		    			  // the five fields are summed again.
		    			  result = 0;
		    			  
		    			  //Bilirrubina
		    			  if(bilirrubinaPosition == 0){
		    				  result += 1;
		    			  }
		    			  else{
		    				  // Unlike the other four fields, bilirubin adds 3 for any index of 2
		    				  // or above, not only for index 2.
		    				  if(bilirrubinaPosition == 1){
		    					  result += 2;
		    				  }
		    				  else
		    					  result += 3;
		    			  }
		    				   
		    			  //Albuminaserica
		    			  if(albuminaPosition == 0)
		    				  result += 1;
		    			  // For these four fields only indices 0, 1 and 2 add points, so a spinner
		    			  // with a fourth item would add nothing for it.
		    			  if(albuminaPosition == 1)
		    				  result += 2;
		    			  if(albuminaPosition == 2)
		    				  result += 3;
		    			  
		    			  //tiempoprotombina
		    			  if(tiempoPosition == 0)
		    				  result += 1;
		    			  if(tiempoPosition == 1)
		    				  result += 2;
		    			  if(tiempoPosition == 2)
		    				  result += 3;
		    			  
		    			  //ascitis
		    			  if(ascitisPosition == 0)
		    				  result += 1;
		    			  if(ascitisPosition == 1)
		    				  result += 2;
		    			  if(ascitisPosition == 2)
		    				  result += 3;
		    			  
		    			  //encelopatia
		    			  if(encelopatiaPosition == 0)
		    				  result += 1;
		    			  if(encelopatiaPosition == 1)
		    				  result += 2;
		    			  if(encelopatiaPosition == 2)
		    				  result += 3;
		    			  
		    			  
		    			 
		    			  
		    			  
		    			  // The ranges 5–6, 7–9 and 10–15 do not overlap, so at most one text is
		    			  // set. Example: indices 1, 2, 0, 1, 0 give 2+3+1+2+1 = 9, which selects
		    			  // class B. A total under 5 matches no range and leaves the previous text
		    			  // in place.
		    			  if(result >=5 && result <=6){
		    				  tv.setText("Clase A " + result + ". supervivencia al cabo de 1 Año: 100%. Supervivencia al cabo de 2 años: 85%");
		    			  }
		    			  
		    			  if(result >=7 && result <=9){
		    				  tv.setText("Clase B " + result + ". supervivencia al cabo de 1 Año: 81%. Supervivencia al cabo de 2 años: 57%");
		    			  }
		    			  
		    			  if(result >=10 && result <=15){
		    				  tv.setText("Clase C " + result + ". supervivencia al cabo de 1 Año: 45%. Supervivencia al cabo de 2 años: 35%");
		    			  }
	    		  }
		    		  catch(Exception e){
	    			  tv.setText("Rellene todos los campos.");
	    		  } 
		    	}
		    });
		
	}


	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v,
			int position, long id) {
		
		// Compares the id of the spinner that fired with each known spinner id and stores the
		// index in the matching field; only one test can match per call.
		if(parent.getId() == R.id.bilirrubina2){
			bilirrubinaPosition = position;
		}
		
		if(parent.getId() == R.id.albuminaserica2){
			albuminaPosition = position;
		}
		
		if(parent.getId() == R.id.tiempodeprotombina){
			tiempoPosition = position;
		}
		
		if(parent.getId() == R.id.ascitis){
			ascitisPosition = position;
		}
		
		if(parent.getId() == R.id.encelopatiahepatica){
			encelopatiaPosition = position;
		}
		
		
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	

}
