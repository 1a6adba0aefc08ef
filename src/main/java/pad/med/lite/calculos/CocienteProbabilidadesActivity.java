/*
 * Shows this calculator screen's layout with the soft keyboard kept hidden, looks up the header
 * view and reads the background colour setting from the general shared preferences at creation. It
 * has no inputs, listeners or calculation of its own.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class CocienteProbabilidadesActivity extends Activity {
	
	private TextView cabecera_tv;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.z_calc_60);	
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        this.cabecera_tv = (TextView)this.findViewById(R.id.cabecera);		
		
		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
	    // When no colour has been saved, the read falls back to the fixed default string given
	    // here.
	    String color = settings.getString("backGroundColor", "valorPorDefecto");
		

	}
	

	

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
}
