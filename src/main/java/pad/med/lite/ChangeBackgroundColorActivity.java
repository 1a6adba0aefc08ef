/*
 * Lets the user pick an interface background by pressing one of six buttons. Each button's handler
 * opens the app's general private preferences file, stores a fixed text token under the key
 * "backGroundColor", commits it and closes the activity. The handlers differ only in the token
 * they write, so the setting holds whichever button was pressed last. A failure while writing is
 * caught and reported on screen instead of closing.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Actividad dedicada al cambio de color de fondo.
 */
public class ChangeBackgroundColorActivity extends Activity {

	public static final String BACKGROUND_PREF = "#99B2DB";
	private Button btnRojo;
	private Button btnDefecto;
	private Button btnVerde;
	private Button btnBlanco;
	private Button btn_blue;
	private Button btn_verdemarciano;
	TextView tv;
	private final static Context Context = null;
	String color;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Draw Layout
		setContentView(R.layout.change_color);
		setTitle("Cambiar color de interfaz");
		
		// Keeps the soft keyboard hidden whenever this window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Button for pink background
		btnRojo = (Button) findViewById(R.id.boton_rojo);
		btnRojo.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				try{
					// The file name comes from PadMedActivity, so other screens that read the same
					// key from that file see this choice; a different name or mode would write to
					// a separate file.
					SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);

					SharedPreferences.Editor editor=preferences.edit();

					// The stored value is a token name, not a color code; each handler below
					// writes its own token to this same key, overwriting the previous choice.
					editor.putString("backGroundColor","RosaFondo");

					// commit writes synchronously, so the token is saved before finish runs; apply
					// would return before the write completes.
					editor.commit();

					// Closing only after a successful write means a failure keeps the user on this
					// screen with the message set in the catch block.
					finish();
				}
				catch(Exception ex){
					tv.setText("Imposible cambiar el color.");
				}
			}
		});

		// Button for default background
		btnDefecto = (Button) findViewById(R.id.boton_defecto);
		btnDefecto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);

					SharedPreferences.Editor editor=preferences.edit();

					// The default option stores the explicit token "FondoComun" rather than
					// removing the key.
					editor.putString("backGroundColor","FondoComun");

					editor.commit();

					finish();
				}
				catch(Exception ex){
					tv.setText("Imposible cambiar el color.");
				}
			}
		});

		// Button for green background
		btnVerde = (Button) findViewById(R.id.boton_verde);
		btnVerde.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);

					SharedPreferences.Editor editor=preferences.edit();

					editor.putString("backGroundColor","VerdeFondo");

					editor.commit();

					finish();
				}
				catch(Exception ex){
					tv.setText("Imposible cambiar el color.");
				}
			}
		});

		// Create Button for change background color to white
		btnBlanco = (Button) findViewById(R.id.boton_blanco);
		btnBlanco.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);

					SharedPreferences.Editor editor=preferences.edit();

					editor.putString("backGroundColor","BlancoFondo");

					editor.commit();

					finish();
				}
				catch(Exception ex){
					tv.setText("Imposible cambiar el color.");
				}
			}
		});

		// Create Button for change background color to blue
		btn_blue = (Button) findViewById(R.id.boton_blue);
		btn_blue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);

					SharedPreferences.Editor editor=preferences.edit();

					editor.putString("backGroundColor","BlueFondo");

					editor.commit();

					finish();
				}
				catch(Exception ex){
					tv.setText("Imposible cambiar el color.");
				}
			}
		});

		// Create Button for change background color to Android green
		btn_verdemarciano = (Button) findViewById(R.id.boton_verdemarciano);
		// Follows the same pattern as the buttons above, with the token "VerdeAndroid".
		btn_verdemarciano.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);

					SharedPreferences.Editor editor=preferences.edit();

					editor.putString("backGroundColor","VerdeAndroid");

					editor.commit();

					finish();
				}
				catch(Exception ex){
					tv.setText("Imposible cambiar el color.");
				}
			}
		});
	}	

}
