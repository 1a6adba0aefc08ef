/*
 * Scores a five-item clinical pneumonia prediction by counting the toggles set to "Si". It maps
 * that count to a post-test probability percentage, using one of two lookup tables chosen by a
 * spinner. onCreate wires the views, the spinner listener and the Calcular click handler.
 * onItemSelected stores the spinner position in pacienteUrgPriPosition, which the click handler
 * reads later, so the table used is whichever setting was selected last. The output text is
 * rebuilt on every click from the toggles' current text.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class PrediccionClinicaNeumoniaActivity extends Activity implements AdapterView.OnItemSelectedListener{

/**
 * Spinner position that picks the table; the default 0 matches the first spinner entry until a
 * selection arrives.
 */
int pacienteUrgPriPosition=0; //0->primaria, 1->Urgencias
/**
 * Count of toggles showing "Si", rebuilt on each click, so it ranges from 0 to 5.
 */
int result = 0;
/**
 * Percentage taken from the lookup table; as a field it keeps the last value shown between clicks.
 */
int neumonia = 0;
String unidad = "";

private TextView cabecera_tv;
private TextView texto1_tv;
private TextView texto2_tv;
private TextView texto3_tv;
private TextView texto4_tv;
private TextView texto5_tv;
private TextView texto6_tv;

private ToggleButton toggleButton1;
private ToggleButton toggleButton2;
private ToggleButton toggleButton3;
private ToggleButton toggleButton4;
private ToggleButton toggleButton5;

TextView tv;
Button btn;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.z_calc_47);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
    toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
    toggleButton3 = (ToggleButton) findViewById(R.id.toggleButton3);
    toggleButton4 = (ToggleButton) findViewById(R.id.toggleButton4);
    toggleButton5 = (ToggleButton) findViewById(R.id.toggleButton5);
    cabecera_tv = (TextView) findViewById(R.id.cabecera);
    texto1_tv = (TextView) findViewById(R.id.texto1);
    texto2_tv = (TextView) findViewById(R.id.texto2);
    texto3_tv = (TextView) findViewById(R.id.texto3);
    texto4_tv = (TextView) findViewById(R.id.texto4);
    texto5_tv = (TextView) findViewById(R.id.texto5);
    texto6_tv = (TextView) findViewById(R.id.texto6);

    Spinner pacienteUrgPri = (Spinner) findViewById(R.id.pacienteUrgPri);
    ArrayAdapter<CharSequence> pacienteUrgPriAdapter = ArrayAdapter.createFromResource(this,
            R.array.pacienteUrgPri_array, android.R.layout.simple_spinner_item);
    pacienteUrgPriAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    pacienteUrgPri.setAdapter(pacienteUrgPriAdapter);
    // onItemSelected filters by view id, so only this spinner updates the stored position.
    pacienteUrgPri.setOnItemSelectedListener(this);
    
    tv = (TextView)findViewById(R.id.mc_result);
    btn = (Button)findViewById(R.id.calcular);


    //****************************************
    //COLORES
    SharedPreferences getPrefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
            MODE_PRIVATE);
    String myColor = getPrefs.getString("backGroundColor","valorPorDefecto");
    
    btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// Ocultamos teclado 
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(toggleButton1.getWindowToken(), 0);

            try{
    	    	// The reset is required because result is a field; without it, counts would
    	    	// accumulate across clicks.
    	    	result = 0;

                String opcion1 = (String)toggleButton1.getText();
                String opcion2 = (String)toggleButton2.getText();
                String opcion3 = (String)toggleButton3.getText();
                String opcion4 = (String)toggleButton4.getText();
                String opcion5 = (String)toggleButton5.getText();

                // The comparison is exact and case-sensitive: only toggle text equal to "Si" adds
                // a point.
                if (opcion1.equals("Si")){ result = result + 1;}
                if (opcion2.equals("Si")){ result = result + 1;}
                if (opcion3.equals("Si")){ result = result + 1;}
                if (opcion4.equals("Si")){ result = result + 1;}
                if (opcion5.equals("Si")){ result = result + 1;}


                // Primary-care table: 0 or 1 points give 1%, 2 give 4%, 3 give 8%, 4 give 27% and
                // 5 give 47%. The count cannot exceed 5, so every case assigns neumonia.
                if (pacienteUrgPriPosition==0){
                	if (result==0 || result==1){ neumonia = 1;}
                	else if(result==2){ neumonia = 4;}
                	else if(result==3){ neumonia = 8;}
                	else if(result==4){ neumonia = 27;}
                	else if(result==5){ neumonia = 47;}

                	tv.setText("Primaria: \n" + "Probabilidad Posttest de tener una neumonía (%): " + neumonia);
                }
                else if(pacienteUrgPriPosition==1){
                	// Emergency table with one value per count; for example, three "Si" toggles
                	// give result 3 and a displayed 22%. Spinner positions other than 0 and 1
                	// reach neither branch and leave the text unchanged.
                	if(result==0){ neumonia = 2;}
                	else if(result==1){ neumonia = 3;}
                	else if(result==2){ neumonia = 11;}
                	else if(result==3){ neumonia = 22;}
                	else if(result==4){ neumonia = 56;}
                	else if(result==5){ neumonia = 75;}

                	tv.setText("Urgencias: \n" + "Probabilidad Posttest de tener una neumonía (%): " + neumonia);
                }


            }catch(Exception e) {
                // Any exception inside the handler replaces the output with a prompt to fill in
                // all fields.
                tv.setText("Rellene todos los campos.");
            }

        }
    });

}

@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		    // The id guard makes the listener act only on the patient-setting spinner.
		    if(parent.getId() == R.id.pacienteUrgPri){
		        pacienteUrgPriPosition = position;
		    }	

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
		
	@Override
	public void onResume() {
	    super.onResume();
	}

	public void onDestroy(){
	    super.onDestroy();

	}
	
   
}
