/*
 * Scores the Ranson criteria for acute pancreatitis from eleven ToggleButtons and shows a
 * mortality band. On each click, the button handler resets the shared field result and counts the
 * toggles whose label is exactly "Si". It then maps that count to one of four mortality texts in
 * the result view. Crouton alerts still pending are cancelled when the activity is destroyed.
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

public class CriteriosRansonActivity extends Activity {
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView texto4_tv;
	private TextView texto5_tv;
	private TextView texto6_tv;
	private TextView texto7_tv;
	private TextView texto8_tv;
	private TextView texto9_tv;
	private TextView texto10_tv;
	private TextView texto11_tv;
	private TextView texto12_tv;
	private TextView texto13_tv;
	
	Button btn;
	/**
	 * Running count of toggles that read "Si". Because it is a field, it survives between clicks
	 * and has to be reset at the start of each one.
	 */
	int result=0;
	int mortalidad=0;
	String unidad="";
	TextView tv;

	private ToggleButton toggleButton1;
	private ToggleButton toggleButton2;
	private ToggleButton toggleButton3;
	private ToggleButton toggleButton4;
	private ToggleButton toggleButton5;
	private ToggleButton toggleButton6;
	private ToggleButton toggleButton7;
	private ToggleButton toggleButton8;
	private ToggleButton toggleButton9;
	private ToggleButton toggleButton10;
	private ToggleButton toggleButton11;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_51);
		  getWindow().setSoftInputMode(
		            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);			
		   toggleButton1 =  (ToggleButton)findViewById(R.id.toggleButton1);
			toggleButton2 =  (ToggleButton)findViewById(R.id.toggleButton2);
			toggleButton3 =  (ToggleButton)findViewById(R.id.toggleButton3);
			toggleButton4 =  (ToggleButton)findViewById(R.id.toggleButton4);
			toggleButton5 =  (ToggleButton)findViewById(R.id.toggleButton5);
			toggleButton6 =  (ToggleButton)findViewById(R.id.toggleButton6);
			toggleButton7 =  (ToggleButton)findViewById(R.id.toggleButton7);
			toggleButton8 =  (ToggleButton)findViewById(R.id.toggleButton8);
			toggleButton9 =  (ToggleButton)findViewById(R.id.toggleButton9);
			toggleButton10 =  (ToggleButton)findViewById(R.id.toggleButton10);
			toggleButton11 =  (ToggleButton)findViewById(R.id.toggleButton11);
		 		
		cabecera_tv = (TextView)findViewById(R.id.cabecera);
		texto1_tv = (TextView)findViewById(R.id.texto1);
		texto2_tv = (TextView)findViewById(R.id.texto2);
		texto3_tv = (TextView)findViewById(R.id.texto3);
		texto4_tv = (TextView)findViewById(R.id.texto4);
		texto5_tv = (TextView)findViewById(R.id.texto5);
		texto6_tv = (TextView)findViewById(R.id.texto6);
		texto7_tv = (TextView)findViewById(R.id.texto7);
		texto8_tv = (TextView)findViewById(R.id.texto8);
		texto9_tv = (TextView)findViewById(R.id.texto9);
		texto10_tv = (TextView)findViewById(R.id.texto10);
		texto11_tv = (TextView)findViewById(R.id.texto11);
		texto12_tv = (TextView)findViewById(R.id.texto12);
		texto13_tv = (TextView)findViewById(R.id.texto13);
		
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);
		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor",
				"valorPorDefecto");
		
		
		btn.setOnClickListener(new OnClickListener() {

			
			
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes any soft keyboard through the window token of the first toggle, which it
                // shares with the activity's other views.
                imm.hideSoftInputFromWindow(toggleButton1.getWindowToken(),0);
				try {
					// The reset is needed because result is a field. Without it, a second click
					// would add to the first click's count: 3 and then 3 again would give 6 and
					// the 40% band.
					result=0;
					// All eleven labels are read before any counting starts. A label that fails
					// the String cast therefore jumps to the catch while the count is still 0.
					String opcion1 = (String) toggleButton1.getText();
					String opcion2 = (String) toggleButton2.getText();
					String opcion3 = (String) toggleButton3.getText();
					String opcion4 = (String) toggleButton4.getText();
					String opcion5 = (String) toggleButton5.getText();
					String opcion6 = (String) toggleButton6.getText();
					String opcion7 = (String) toggleButton7.getText();
					String opcion8 = (String) toggleButton8.getText();
					String opcion9 = (String) toggleButton9.getText();
					String opcion10 = (String) toggleButton10.getText();
					String opcion11 = (String) toggleButton11.getText();
				
					  // Each toggle adds one only when its label equals "Si" exactly, with
					  // matching case; "No" or any other text adds nothing. For example, turning
					  // on toggles 1, 4, 7 and 9 gives a count of 4, which falls in the 15%-20%
					  // band.
					  if (opcion1.equals("Si")) {result++;}
					  if (opcion2.equals("Si")) {result++;}
					  if (opcion3.equals("Si")) {result++;}
					  if (opcion4.equals("Si")) {result++;}
					  if (opcion5.equals("Si")) {result++;}
					  if (opcion6.equals("Si")) {result++;}
					  if (opcion7.equals("Si")) {result++;}
					  if (opcion8.equals("Si")) {result++;}
					  if (opcion9.equals("Si")) {result++;}
					  if (opcion10.equals("Si")) {result++;}
					  if (opcion11.equals("Si")) {result++;}
					  
					  // Bands: 0-2, 3-4, 5-6, and 7 or more. With 11 toggles the count stays within
					  // 0-11, so one branch always matches. The non-short-circuit & gives the same
					  // result as && here.
					  if (result>=0 & result<=2) {tv.setText("~1% mortalidad");}
		              else if (result>=3 & result<=4) {tv.setText("15%-20% mortalidad");}
		              else if (result>=5 & result<=6) {tv.setText("40% mortalidad");}
		              else if (result>6) {tv.setText("100% mortalidad");}					
					
				} catch (Exception e) {
					// A failure can only come from the label reads, which all run before counting,
					// so the appended count is the 0 set by the reset above.
					tv.setText("Rellene todos los campos."+result);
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
	  // Cancels any queued Crouton alerts once this screen is destroyed, so that none appear over
	  // another activity.
	  Crouton.cancelAllCroutons();
	 }

}
