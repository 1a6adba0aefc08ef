/*
 * Counts five checked criteria and maps the total to a hospitalisation recommendation. onCreate
 * binds five check boxes, the header, the result view and the calculate button. The button's click
 * listener resets the score, adds one for each checked box and writes the advice into the result
 * view. Scores of 0 to 1 advise no admission, 2 a short stay of 24 to 48 hours, and 3 to 5
 * admission.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class Curb65Activity extends Activity {
	
	private CheckBox check1_cb;
	private CheckBox check2_cb;
	private CheckBox check3_cb;
	private CheckBox check4_cb;
	private CheckBox check5_cb;
	private TextView cabeceratv;
	LinearLayout backGround;	
	
	Button btn;
	/**
	 * This is a field rather than a local because the anonymous listener updates it; it ranges
	 * from 0 to 5.
	 */
	int result=0;
	TextView tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_79);
        
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        check1_cb = (CheckBox)findViewById(R.id.check1);
        check2_cb = (CheckBox)findViewById(R.id.check2);
        check3_cb = (CheckBox)findViewById(R.id.check3);
        check4_cb = (CheckBox)findViewById(R.id.check4);
        check5_cb = (CheckBox)findViewById(R.id.check5);
        
        cabeceratv = (TextView) findViewById(R.id.cabecera);
        
        tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button) findViewById(R.id.calcular);
				
    	SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
    	settings.getString("backGroundColor","valorPorDefecto");
        
		btn.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View arg0) {
				// Resets first so that pressing the button again recounts instead of adding to the
				// previous total.
				result = 0; 
				
				if (check1_cb.isChecked())
					result++;
				if (check2_cb.isChecked())
					result++;
				if (check3_cb.isChecked())
					result++;
				if (check4_cb.isChecked())
					result++;
				if (check5_cb.isChecked())
					result++;
				
				if (result <= 1) {
					tv.setText("Resultado: " + result + " - \n Hospitalización no necesaria");
				} else if (result <= 2) {
					tv.setText("Resultado: " + result + " - \n Considerar hospitalización corta 24-48 horas");
				} else {
					tv.setText("Resultado: " + result + " - \n Hospitalización necesaria");
				}
			}
			
		});
    }

	/**
	 * Paints the header, all five check boxes and the result text black; the valor argument is not
	 * consulted.
	 */
	private void setTextColorCheckBoxes(String valor) {
        cabeceratv.setTextColor(Color.BLACK);
        check1_cb.setTextColor(Color.BLACK);
        check2_cb.setTextColor(Color.BLACK);
        check3_cb.setTextColor(Color.BLACK);
        check4_cb.setTextColor(Color.BLACK);
        check5_cb.setTextColor(Color.BLACK);
        tv.setTextColor(Color.BLACK);
	}

	public void onCheckboxClicked(View view) {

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
