/*
 * Decides whether four yes/no criteria, each shown as a ToggleButton, meet the ADA definition of
 * diabetes mellitus. When the calculate button is clicked, it reads the label each toggle
 * currently displays and writes one of two verdicts to the result view. The verdict is negative
 * only when every toggle reads "No"; otherwise it is positive. Nothing is stored between clicks,
 * so each click rebuilds the verdict from the current labels.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class CriteriosDiabetesMellitusActivity extends Activity {
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView texto4_tv;
	Button btn;
	String result;
	TextView tv;
	String unidad="mL/min";
	private ToggleButton toggleButton1;
	private ToggleButton toggleButton2;
	private ToggleButton toggleButton3;
	private ToggleButton toggleButton4;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_27);
		  getWindow().setSoftInputMode(
		            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);			
		 
			toggleButton1 =  (ToggleButton)findViewById(R.id.toggleButton1);
			toggleButton2 =  (ToggleButton)findViewById(R.id.toggleButton2);
			toggleButton3 =  (ToggleButton)findViewById(R.id.toggleButton3);
			toggleButton4 =  (ToggleButton)findViewById(R.id.toggleButton4);
		 		
		cabecera_tv = (TextView)findViewById(R.id.cabecera);
		texto1_tv = (TextView)findViewById(R.id.texto1);
		texto2_tv = (TextView)findViewById(R.id.texto2);
		texto3_tv = (TextView)findViewById(R.id.texto3);
		texto4_tv = (TextView)findViewById(R.id.texto4);
		
		
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);
		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor",
				"valorPorDefecto");
		
		
		btn.setOnClickListener(new OnClickListener() {

			
			
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(toggleButton1.getWindowToken(),0);
				try {
					// getText returns a CharSequence, and the cast to String is what the equals
					// checks below depend on. A label that is not a String throws a
					// ClassCastException, which goes to the catch.
					String opcion1 = (String) toggleButton1.getText();
					String opcion2 = (String) toggleButton2.getText();
					String opcion3 = (String) toggleButton3.getText();
					String opcion4 = (String) toggleButton4.getText();
					
					// A single toggle whose label is not exactly "No" is enough for the positive
					// verdict, because the comparison is exact and case-sensitive. For example,
					// "Si", "No", "No", "No" reports that the criteria are met.
					if (opcion1.equals("No") && opcion2.equals("No") && opcion3.equals("No") && opcion4.equals("No")){
						result="El paciente no reúne criterios de Diabetes Mellitus según la ADA.";
					}else{result="El paciente reúne criterios de Diabetes Mellitus según la ADA. "
							+ "\nNota:Todos los test (excepto la glucemia al azar en paciente sintomático) deben ser repetidos y confirmados en un día separado";
					}
					
					tv.setText(result);

				} catch (Exception e) {
					// Shown instead of a verdict when reading a label throws; the toggles always
					// have some label, so no field can actually be blank.
					tv.setText("Rellene todos los campos.");
				}
			}
		});

	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	 public void onDestroy(){
	  super.onDestroy();
	  // Cancels any Crouton alerts still queued, so none appear once this screen has been
	  // destroyed.
	  Crouton.cancelAllCroutons();
	 }

}
