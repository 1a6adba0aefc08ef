/*
 * Presents nine risk-factor check boxes and, when the calculate button is pressed, adds up a
 * weighted score and shows one of three bleeding-risk messages in the result view. The two
 * "abnormal" boxes are wired as a mutually exclusive pair, so the score counts at most one of
 * their weights. Every widget reference is looked up in onCreate after the layout is set. Both the
 * click handler and setTextColorCheckBoxes read those fields, so they depend on onCreate having
 * run first.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class HasbledActivity extends Activity {
	Button btn;
	private CheckBox hipertension_cb, abnormal1_cb, abnormal2_cb,
			stroke_cb, bleeding_cb, labile_cb, elderly_cb, drugAlc1_cb,
			drugAlc2_cb;
	TextView tv;
	/**
	 * Score of the last calculation; the click handler resets it to 0 before summing, so nothing
	 * carries over between presses.
	 */
	int result;
	private TextView cabeceratv;
	LinearLayout backGround;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z_calc_75);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		cabeceratv = (TextView) findViewById(R.id.cabecera);
		hipertension_cb = (CheckBox) findViewById(R.id.hipertension);
		abnormal1_cb = (CheckBox) findViewById(R.id.abnormal1);
		abnormal2_cb = (CheckBox) findViewById(R.id.abnormal2);
		stroke_cb = (CheckBox) findViewById(R.id.stroke);
		bleeding_cb = (CheckBox) findViewById(R.id.bleeding);
		labile_cb = (CheckBox) findViewById(R.id.labile);
		elderly_cb = (CheckBox) findViewById(R.id.elderly);
		drugAlc1_cb = (CheckBox) findViewById(R.id.drugAlc1);
		drugAlc2_cb = (CheckBox) findViewById(R.id.drugAlc2);
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);

		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		// Obtenemos el valor de backGroundColor, si no existe cogemos
		// "valorPorDefecto"
		prefs.getString("backGroundColor", "valorPorDefecto");

		// Checking either abnormal box unchecks the other, while unchecking does nothing, so both
		// may be left clear. The setChecked(false) call on the partner fires the partner's
		// listener with isChecked false, which stops there instead of looping back.
		abnormal1_cb
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							abnormal2_cb.setChecked(false);
						}
					}
				});
		abnormal2_cb
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							abnormal1_cb.setChecked(false);
						}
					}
				});

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checked box adds 1 except abnormal2, which adds 2; with the exclusion
				// above, the highest possible total is 9.
				result = 0;
				if (hipertension_cb.isChecked())
					result = result + 1;
				if (abnormal1_cb.isChecked())
					result = result + 1;
				if (abnormal2_cb.isChecked())
					result = result + 2;
				if (stroke_cb.isChecked())
					result = result + 1;
				if (bleeding_cb.isChecked())
					result = result + 1;
				if (labile_cb.isChecked())
					result = result + 1;
				if (elderly_cb.isChecked())
					result = result + 1;
				if (drugAlc1_cb.isChecked())
					result = result + 1;
				if (drugAlc2_cb.isChecked())
					result = result + 1;

				// Bands: 0 is low, 1 or 2 is intermediate, and 3 and above is high. For example,
				// hypertension plus elderly plus abnormal2 gives 1 + 1 + 2 = 4, which shows the
				// high-risk text.
				if (result == 0) {
					tv.setText("Bajo riesgo de sangrado");
				} else if (result == 1 || result == 2) {
					tv.setText("Riesgo intermedio");
				} else {
					tv.setText("ALTO riesgo de sangrado y se recomienda estrecho seguimiento del paciente");
				}
			}
		});
	}
	
	/**
	 * Any string other than "BlancoFondo" selects white text; the match is exact and
	 * case-sensitive, and a null color would throw on equals.
	 */
	public void setTextColorCheckBoxes(String color) {
		if (color.equals("BlancoFondo")) {
			cabeceratv.setTextColor(Color.BLACK);
			hipertension_cb.setTextColor(Color.BLACK);
			abnormal1_cb.setTextColor(Color.BLACK);
			abnormal2_cb.setTextColor(Color.BLACK);
			stroke_cb.setTextColor(Color.BLACK);
			bleeding_cb.setTextColor(Color.BLACK);
			labile_cb.setTextColor(Color.BLACK);
			elderly_cb.setTextColor(Color.BLACK);
			drugAlc1_cb.setTextColor(Color.BLACK);
			drugAlc2_cb.setTextColor(Color.BLACK);
			tv.setTextColor(Color.BLACK);
		} else {
			cabeceratv.setTextColor(Color.WHITE);
			hipertension_cb.setTextColor(Color.WHITE);
			abnormal1_cb.setTextColor(Color.WHITE);
			abnormal2_cb.setTextColor(Color.WHITE);
			stroke_cb.setTextColor(Color.WHITE);
			bleeding_cb.setTextColor(Color.WHITE);
			labile_cb.setTextColor(Color.WHITE);
			elderly_cb.setTextColor(Color.WHITE);
			drugAlc1_cb.setTextColor(Color.WHITE);
			drugAlc2_cb.setTextColor(Color.WHITE);
			tv.setTextColor(Color.WHITE);
		}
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
