/*
 * Computes a point score from an age field, a spinner position and a set of checkboxes, then maps
 * the total to one of four bands shown as text. onCreate binds the views and registers this
 * activity as the spinner's listener, so onItemSelected keeps generoPosition current. The
 * calculate button's click handler reads that field and every checkbox at the moment of the click.
 * The score is rebuilt from zero on each click, so repeated presses give the same result for the
 * same inputs. A helper method switches the header, labels, checkboxes and result view to black
 * text.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class PsiActivity extends Activity implements AdapterView.OnItemSelectedListener{
		
	Button btn;
	/**
	 * Running score for the current click; it is reset to zero before any points are added, so an
	 * earlier calculation never leaks into the next one.
	 */
	int result;
	LinearLayout backGround;
	/**
	 * Last spinner position reported through onItemSelected; it starts at 0, which matches the
	 * first item before any selection callback arrives.
	 */
	int generoPosition = 0;
	
	private CheckBox check1_cb, check2_cb, check3_cb, check4_cb, check5_cb, check6_cb, check7_cb, check8_cb, check9_cb, check10_cb, check10_2_cb, check11_cb,
	check12_cb, check13_cb, check14_cb, check15_cb, check16_cb, check17_cb;
	private TextView cab1_tv, cab2_tv, cab3_tv, textoUnidades1_tv, texto1_tv, textView1_tv, cabeceratv;
	private EditText edad_et;
	
	TextView tv;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_78);
		// Keeps the soft keyboard closed when the screen first opens, so the checkbox list stays
		// visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		check1_cb = (CheckBox) findViewById(R.id.check1);
		check2_cb = (CheckBox) findViewById(R.id.check2);
		check3_cb = (CheckBox) findViewById(R.id.check3);
		check4_cb = (CheckBox) findViewById(R.id.check4);
		check5_cb = (CheckBox) findViewById(R.id.check5);
		check6_cb = (CheckBox) findViewById(R.id.check6);
		check7_cb = (CheckBox) findViewById(R.id.check7);
		check8_cb = (CheckBox) findViewById(R.id.check8);
		check9_cb = (CheckBox) findViewById(R.id.check9);
		check10_cb = (CheckBox) findViewById(R.id.check10);
		check10_2_cb = (CheckBox) findViewById(R.id.check102);
		check11_cb = (CheckBox) findViewById(R.id.check11);
		check12_cb = (CheckBox) findViewById(R.id.check12);
		check13_cb = (CheckBox) findViewById(R.id.check13);
		check14_cb = (CheckBox) findViewById(R.id.check14);
		check15_cb = (CheckBox) findViewById(R.id.check15);
		check16_cb = (CheckBox) findViewById(R.id.check16);
		check17_cb = (CheckBox) findViewById(R.id.check17);		
		cab1_tv = (TextView) findViewById(R.id.cab1);
		cab2_tv = (TextView) findViewById(R.id.cab2);
		cab3_tv = (TextView) findViewById(R.id.cab3);
		textoUnidades1_tv = (TextView)  findViewById(R.id.textounidades1);
		texto1_tv = (TextView)  findViewById(R.id.texto1);
		textView1_tv = (TextView)  findViewById(R.id.textView1);
		edad_et = (EditText) findViewById(R.id.edad);
		cabeceratv = (TextView) findViewById(R.id.cabecera);
		tv = (TextView)findViewById(R.id.mc_result);
		btn = (Button)findViewById(R.id.calcular);
		
		
		Spinner genero = (Spinner) findViewById(R.id.genero);	         
		// The spinner's items come from a string-array resource; selections are delivered to this
		// activity's onItemSelected.
		ArrayAdapter<CharSequence> GeneroAdapter = ArrayAdapter.createFromResource(this, R.array.Genero_array, android.R.layout.simple_spinner_item);
		GeneroAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genero.setAdapter(GeneroAdapter);
		genero.setOnItemSelectedListener(this);

		SharedPreferences sp = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String backGroundStyle = sp.getString("backGroundColor", "valorPorDefecto");
			
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard left open by the age field, so the result text is not covered
				// by it.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edad_et.getWindowToken(), 0);
				
				result = 0;
				// An age that is not a whole number of up to three digits (blank included) shows an
				// alert and leaves the previous result text on screen untouched.
				if(!edad_et.getText().toString().matches("[0-9]{1,3}")) {
					Crouton.showText(PsiActivity.this, "Debes introducir la edad", Style.ALERT);
				}else {
				
					// Position 0 counts the age in full; any other position subtracts 10. Example:
					// age 70 at position 1, with check1 (30) and check9 (15) ticked, gives 60 + 45
					// = 105, which lands in Clase IV.
					if(generoPosition == 0) {
						result = result + Integer.parseInt(edad_et.getText().toString());
					}
					else {
						result = result + Integer.parseInt(edad_et.getText().toString()) - 10;
					}
					
					// Each ticked box adds fixed points, and only addition is used, so the order
					// of these checks does not change the total.
					if(check17_cb.isChecked())
						result = result + 10;
					if(check1_cb.isChecked())
						result = result + 30;
					if(check2_cb.isChecked())
						result = result + 20;
					if(check3_cb.isChecked())
						result = result + 10;
					if(check4_cb.isChecked())
						result = result + 10;
					if(check5_cb.isChecked())
						result = result + 10;
					if(check6_cb.isChecked())
						result = result + 20;
					if(check7_cb.isChecked())
						result = result + 20;
					if(check8_cb.isChecked())
						result = result + 20;
					if(check9_cb.isChecked())
						result = result + 15;
					if(check10_cb.isChecked())
						result = result + 10;
					if(check10_2_cb.isChecked())
						result = result + 30;
					if(check11_cb.isChecked())
						result = result + 20;
					if(check12_cb.isChecked())
						result = result + 20;
					if(check13_cb.isChecked())
						result = result + 10;
					if(check14_cb.isChecked())
						result = result + 10;
					if(check15_cb.isChecked())
						result = result + 10;
					if(check16_cb.isChecked())
						result = result + 10;
					
					if(result <= 70) {
						tv.setText("Resultado: "+ result +" - Clase I o II \n Hospitalización no necesaria");

					}else if (result <= 90){
						tv.setText("Resultado: "+ result +" - Clase III \n Considerar hospitalización corta 24-48 horas");
						
					}else if (result <= 130) {
						tv.setText("Resultado: "+ result +" - Clase IV \n Hospitalización necesaria");
					}else
						tv.setText("Resultado: "+ result +" - Clase V \n Hospitalización en unidades de cuidados intensivos");
				
				}
				
			}
		});

	}
	
	/**
	 * Sets the header, every label, all eighteen checkboxes and the result view to black text.
	 */
	private void setTextColorCheckBoxes(String valor) {
		
		cabeceratv.setTextColor(Color.BLACK);
		cab1_tv.setTextColor(Color.BLACK);
        cab2_tv.setTextColor(Color.BLACK);
        cab3_tv.setTextColor(Color.BLACK);
        texto1_tv.setTextColor(Color.BLACK);
        textoUnidades1_tv.setTextColor(Color.BLACK);
        textView1_tv.setTextColor(Color.BLACK);
		
        check1_cb.setTextColor(Color.BLACK);
		check2_cb.setTextColor(Color.BLACK);
		check3_cb.setTextColor(Color.BLACK);
		check4_cb.setTextColor(Color.BLACK);
		check5_cb.setTextColor(Color.BLACK);
		check6_cb.setTextColor(Color.BLACK);
		check7_cb.setTextColor(Color.BLACK);
		check8_cb.setTextColor(Color.BLACK);
		check9_cb.setTextColor(Color.BLACK);
		check10_cb.setTextColor(Color.BLACK);
		check10_2_cb.setTextColor(Color.BLACK);
		check11_cb.setTextColor(Color.BLACK);
		check12_cb.setTextColor(Color.BLACK);
		check13_cb.setTextColor(Color.BLACK);
		check14_cb.setTextColor(Color.BLACK);
		check15_cb.setTextColor(Color.BLACK);
		check16_cb.setTextColor(Color.BLACK);
		check17_cb.setTextColor(Color.BLACK);
		tv.setTextColor(Color.BLACK);	
	}
	
	/**
	 * Has an empty body; checkbox states are read only when the calculate button is pressed.
	 */
	public void onCheckboxClicked(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
    }
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The id check ensures that only the genero spinner can change generoPosition.
		if (parent.getId() == R.id.genero) {
			generoPosition = position;
		}
		
	}

	/**
	 * When nothing is selected, generoPosition keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
