/*
 * Shows one of six fixed texts for the six buttons of a classification screen, each with a
 * bleeding label and a recurrence percentage. A single AlertDialog.Builder is built once in
 * onCreate with a title and an Ok button. Each button's click handler writes its own message into
 * that shared builder and then shows a dialog from it.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class ClasiForrestActivity extends Activity {
	
	private TextView cabeceratv;
	
	Button btnForrest1;
	Button btnForrest2;
	Button btnForrest3;
	Button btnForrest4;
	Button btnForrest5;
	Button btnForrest6;
	
	
	AlertDialog.Builder dialog;
	
	LinearLayout backGround;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_76);
		
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//Para la seleccion del color de fondo del usuario.
	    SharedPreferences settings  = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
	    settings.getString("backGroundColor", "valorPorDefecto"); 
		
		cabeceratv = (TextView) findViewById(R.id.cabecera);
		btnForrest1 = (Button) findViewById(R.id.button);
		btnForrest2 = (Button) findViewById(R.id.button2);
		btnForrest3 = (Button) findViewById(R.id.button3);
		btnForrest4 = (Button) findViewById(R.id.button4);
		btnForrest5 = (Button) findViewById(R.id.button5);
		btnForrest6 = (Button) findViewById(R.id.button6);
		
		// One builder is shared by all six buttons; because its message is overwritten on each
		// click, a handler must set the message before calling show.
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Clasificación de Forrest");
		// The empty handler still gives the dialog an Ok button, and pressing a dialog button
		// closes the dialog.
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
		
		btnForrest1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// show() makes a new dialog from the builder's current state, so the message set
				// on the line above is the one displayed.
				dialog.setMessage("Hemorragia activa Ia \nRecidiva hemorrágica 55%");
				dialog.show();
			}
		});
		
		btnForrest2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.setMessage("Hemorragia activa Ib \n Recidiva hemorrágica 55%");
				dialog.show();
			}
		});
		
		btnForrest3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.setMessage("Hemorragia reciente IIa \n Recidiva hemorrágica 43%");
				dialog.show();
			}
		});
		
		btnForrest4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.setMessage("Hemorragia reciente IIb \n Recidiva hemorrágica 22%");
				dialog.show();
			}
		});
		
		btnForrest5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.setMessage("Hemorragia reciente IIc \n Recidiva hemorrágica 7%");
				dialog.show();
			}
		});
		
		btnForrest6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.setMessage("Hemorragia sin signos de sangrado III \n Recidiva hemorrágica 2%");
				dialog.show();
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
	}

	
}
