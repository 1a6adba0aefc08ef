/*
 * Scores a ten-item deep vein thrombosis checklist from toggle buttons and shows the total with a
 * risk band. onCreate binds the toggles, labels, result view and calculate button, then attaches a
 * click listener that does all the work. The listener reads each toggle's current caption and adds
 * one for every caption equal to "Si" among the first nine. It subtracts two when the tenth reads
 * "Si". A total of one or less is shown as low risk, anything higher as high risk.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class CriteriosWellsActivity extends Activity {
	
	Button btn;
	/**
	 * Running score shared with the click listener. The listener resets it to zero before each
	 * tally, so repeated presses recount rather than accumulate.
	 */
	int result=0;
	int mortalidad=0;
	String unidad="";
	TextView tv;
	private TextView cabecera_tv;
	
	private ToggleButton toggleButton1;
	private TextView texto1_tv;
	private ToggleButton toggleButton2;
	private TextView texto2_tv;
	private ToggleButton toggleButton3;
	private TextView texto3_tv;
	private ToggleButton toggleButton4;
	private TextView texto4_tv;
	private ToggleButton toggleButton5;
	private TextView texto5_tv;
	private ToggleButton toggleButton6;
	private TextView texto6_tv;
	private ToggleButton toggleButton7;
	private TextView texto7_tv;
	private ToggleButton toggleButton8;
	private TextView texto8_tv;
	private ToggleButton toggleButton9;
	private TextView texto9_tv;
	private ToggleButton toggleButton10;
	private TextView texto10_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_59);
        
        // Keeps the soft keyboard hidden when the screen opens; the inputs bound here are toggles,
        // not text fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
		toggleButton3 = (ToggleButton) findViewById(R.id.toggleButton3);
		toggleButton4 = (ToggleButton) findViewById(R.id.toggleButton4);
		toggleButton5 = (ToggleButton) findViewById(R.id.toggleButton5);
		toggleButton6 = (ToggleButton) findViewById(R.id.toggleButton6);
		toggleButton7 = (ToggleButton) findViewById(R.id.toggleButton7);
		toggleButton8 = (ToggleButton) findViewById(R.id.toggleButton8);
		toggleButton9 = (ToggleButton) findViewById(R.id.toggleButton9);
		toggleButton10 = (ToggleButton) findViewById(R.id.toggleButton10);
		
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		texto4_tv = (TextView) findViewById(R.id.texto4);
		texto5_tv = (TextView) findViewById(R.id.texto5);
		texto6_tv = (TextView) findViewById(R.id.texto6);
		texto7_tv = (TextView) findViewById(R.id.texto7);
		texto8_tv = (TextView) findViewById(R.id.texto8);
		texto9_tv = (TextView) findViewById(R.id.texto9);
		texto10_tv = (TextView) findViewById(R.id.texto10);
		
		tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button) findViewById(R.id.calcular);

    	SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
    	settings.getString("backGroundColor","valorPorDefecto");

		btn.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View arg0) {
				// Ocultar el teclado
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(toggleButton1.getWindowToken(), 0); //Ocultar un keyboard desde una pulsación sobre un button
				try {
					result=0;
					// The score is driven by the toggle's caption, not by isChecked(), so it
					// depends on the on and off texts the layout gives each toggle. getText
					// returns a CharSequence, and the cast throws if it is not a String; the catch
					// below turns that into the fill-in message.
					String opcion1= (String) toggleButton1.getText();
					String opcion2 = (String) toggleButton2.getText();
					String opcion3 = (String) toggleButton3.getText();
					String opcion4 = (String) toggleButton4.getText();
					String opcion5 = (String) toggleButton5.getText();
					String opcion6 = (String) toggleButton6.getText();
					String opcion7 = (String) toggleButton7.getText();
					String opcion8 = (String) toggleButton8.getText();
					String opcion9 = (String) toggleButton9.getText();
					String opcion10 = (String) toggleButton10.getText();
					
					if (opcion1.equals("Si"))
						result++;
					if (opcion2.equals("Si"))
						result++;
					if (opcion3.equals("Si"))
						result++;
					if (opcion4.equals("Si"))
						result++;
					if (opcion5.equals("Si"))
						result++;
					if (opcion6.equals("Si"))
						result++;
					if (opcion7.equals("Si"))
						result++;
					if (opcion8.equals("Si"))
						result++;
					if (opcion9.equals("Si"))
						result++;
					// The tenth item counts against the score. With all nine others on and this
					// one on, the total is 9 - 2 = 7; with only this one on, it is -2.
					if (opcion10.equals("Si"))
						result-=2;
					
					// Totals up to 1, including negatives, are low risk; 2 and above are high
					// risk. For example, three "Si" among the first nine plus the tenth gives 3 -
					// 2 = 1, which is low.
					if (result <= 1) {
						tv.setText("El resultado es:" + result+ "\n Probabilidad o riesgo de trombosis venosa profunda: Bajo riesgo");						
					}else {
						tv.setText("El resultado es:" + result+ "\n Probabilidad o riesgo de trombosis venosa profunda: Alto riesgo");
					}				
				} catch (Exception e) {
					// Appends whatever partial score was reached before the exception to the
					// message.
					tv.setText("Rellene todos los campos." + result);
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
		// Cancels any Crouton messages still queued for this screen when it is destroyed.
		Crouton.cancelAllCroutons();
	}

}
