/*
 * Works out a normalized clotting ratio: the patient's prothrombin time divided by the control
 * time, raised to the power of a sensitivity index. Three fields each check their own range on
 * focus loss and raise a Crouton alert when the value is bad. The calculate button re-parses all
 * three fields and repeats the checks. It then writes the two-decimal result, or an error text,
 * into the result view. comprobarCalculo is the range test both paths rely on, and onDestroy
 * cancels any alerts still pending.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class InternationalNormalizedActivity extends Activity{
	
	Button btn;
	TextView tv;
	/**
	 * Last computed ratio; it is set only after every check in the click handler passes.
	 */
	float result;
	private EditText PTpacienteet, PTnormalet, ISIet;
	private TextView cabecera_tv,texto1_tv,texto2_tv,texto3_tv,texto4_tv,textounidades1_tv,textounidades2_tv,textounidades3_tv;
	
	DecimalFormat df = new DecimalFormat("0.00");
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_36);
        // Stops the soft keyboard from opening by itself when the screen starts.
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

        PTpacienteet = (EditText)findViewById(R.id.PTpaciente);
        PTnormalet = (EditText)findViewById(R.id.PTnormal);
        ISIet = (EditText)findViewById(R.id.ISI);
        cabecera_tv = (TextView)findViewById(R.id.cabecera);
        texto1_tv = (TextView)findViewById(R.id.texto1);
        texto2_tv = (TextView)findViewById(R.id.texto2);
        texto3_tv = (TextView)findViewById(R.id.texto3);
        texto4_tv = (TextView)findViewById(R.id.texto4);
        textounidades1_tv = (TextView)findViewById(R.id.textounidades1);
        textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
        textounidades3_tv = (TextView)findViewById(R.id.textounidades3);
        tv = (TextView) findViewById(R.id.mc_result);
        
        SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
            
        prefs.getString("backGroundColor", "valorPorDefecto");

        // The check runs when the field loses focus. A parse failure on empty or non-numeric text
        // falls into the catch and shows the same alert as an out-of-range value.
        PTpacienteet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	float PTpaciente = Float.parseFloat(PTpacienteet.getText().toString());
		            	// Inclusive range of 0 to 999999 seconds, so 0 itself is accepted here.
		            	// The click path additionally rejects 0 only for the control time.
		            	if (!comprobarCalculo(0,999999,PTpaciente))
		            	{
		            		Crouton.showText(InternationalNormalizedActivity.this,"El valor Tiempo protrombina de paciente está fuera de rango. \n Rango válido: 0-999999 s",Style.ALERT);
		            	}
		            	
		            }catch(Exception e) {
		            	Crouton.showText(InternationalNormalizedActivity.this,"El valor Tiempo protrombina de paciente está fuera de rango. \n Rango válido: 0-999999 s",Style.ALERT);
		            }
		        }
		    }
		});
		PTnormalet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	float PTnormal = Float.parseFloat(PTnormalet.getText().toString());
		            	if (!comprobarCalculo(0,999999,PTnormal))
		            	{
		            		Crouton.showText(InternationalNormalizedActivity.this,"El valor Tiempo protrombina control está fuera de rango. \n Rango válido: 0-999999 s",Style.ALERT);
		            	}
		            	
		            }catch(Exception e) {
		            	Crouton.showText(InternationalNormalizedActivity.this,"El valor Tiempo protrombina control está fuera de rango. \n Rango válido: 0-999999 s",Style.ALERT);
		            }
		        }
		    }
		});
		ISIet.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		            try {
		            	float ISI = Float.parseFloat(ISIet.getText().toString());
		            	// Inclusive bounds of 0.5 and 100. The lower bound is a double, so the
		            	// float value is widened before the comparison.
		            	if (!comprobarCalculo(0.5,100,ISI))
		            	{
		            		Crouton.showText(InternationalNormalizedActivity.this,"El indice internacional de sensibilidad está fuera de rango. \n Rango válido: 0,5-100 mg/dL",Style.ALERT);
		            	}
		            	
		            }catch(Exception e) {
		            	Crouton.showText(InternationalNormalizedActivity.this,"El indice internacional de sensibilidad está fuera de rango. \n Rango válido: 0,5-100 mg/dL",Style.ALERT);
		            }
		        }
		    }
		});

        tv = (TextView) findViewById(R.id.mc_result);
        btn = (Button)findViewById(R.id.calcular);
        btn.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View view) {
            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	// Hides the keyboard through the patient field's window token, which all fields on
            	// this screen share.
            	imm.hideSoftInputFromWindow(PTpacienteet.getWindowToken(), 0);
            // If any of the three fields fails to parse, the catch shows the "fill all fields"
            // text.
            try{    
                float PTpaciente = Float.parseFloat(PTpacienteet.getText().toString());
                float PTnormal = Float.parseFloat(PTnormalet.getText().toString());
                float ISI = Float.parseFloat(ISIet.getText().toString());
                // Uses the same ranges as the focus listeners; a control time of 0 is refused,
                // as x/0 has no value.
                if((comprobarCalculo(0,999999,PTpaciente)) && (comprobarCalculo(0,999999,PTnormal)) && (PTnormal != 0) && (comprobarCalculo(0.5,100,ISI)))
	            {   

	                   // Example: patient 24 s and control 12 s give a ratio of 2, and an index of
	                   // 1.5 gives 2^1.5 ≈ 2.83. A patient time of 0 gives 0 raised to a positive
	                   // power, so it shows 0.00. Math.pow works in double, and the cast narrows
	                   // the result back to float.
	                   result = (float)Math.pow((PTpaciente/PTnormal), ISI);
	                   // df rounds to two decimals.
	                   tv.setText("El resultado es: "+df.format(result));
	            }else{
	            	// Shown when any value is outside its range or the control time is 0.
	            	tv.setText("Hay errores en los datos introducidos.");
	            }
            }catch(Exception e){
            	tv.setText("Rellene todos los campos.");
            }
            }
        }); 
	}

	@Override
	public void onResume() {
	super.onResume();
	}
	
	/**
	 * True when rangoMenor <= valor <= rangoMayor. Both bounds are inclusive, so a value exactly
	 * on either edge passes.
	 */
	private boolean comprobarCalculo(double rangoMenor, float rangoMayor, float valor){
		if ((valor < rangoMenor) || (valor > rangoMayor))
			return false;
		else
			return true;
	}
	// Limpiar todas las notificaciones de Crouton:
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // Removes every Crouton still queued or visible so none outlives this activity.
        Crouton.cancelAllCroutons();
	}
}
