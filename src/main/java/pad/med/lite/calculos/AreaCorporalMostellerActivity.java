/*
 * Computes body surface area in square metres from weight in kilograms and height in centimetres.
 * Each input field checks itself when it loses focus and shows a Crouton alert if its text is not
 * a number or lies outside its range, but this check never blocks the calculation. The calculate
 * button parses both fields again, re-checks the same ranges through comprobarCalculo, and writes
 * either the formatted area or an error message into the result TextView. Any alerts still pending
 * are cancelled when the activity is destroyed.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class AreaCorporalMostellerActivity extends Activity{
	private EditText pesoet,alturaet;
	private TextView cabecera_tv,texto1_tv,texto2_tv,textounidades1_tv,
						textounidades2_tv;
	TextView tv;
	Button btn;
	/**
	 * Unit suffix appended after the formatted number in the result text.
	 */
	String unidad ="m2";
	/**
	 * The pattern rounds to exactly two decimals and keeps at least one integer digit, so 1.8439
	 * is shown as 1.84. It uses the default locale's decimal separator, so a Spanish locale shows
	 * 1,84.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	/**
	 * Holds the last computed area. Only the click handler writes it.
	 */
	float result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_20);
		// Keeps the soft keyboard closed when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		pesoet=(EditText)findViewById(R.id.peso);
		alturaet=(EditText)findViewById(R.id.altura);

		
       	cabecera_tv=(TextView)this.findViewById(R.id.cabecera);
    	texto1_tv=(TextView)this.findViewById(R.id.texto1);
    	texto2_tv=(TextView)this.findViewById(R.id.texto2);
    	textounidades1_tv=(TextView)this.findViewById(R.id.textounidades1);
    	textounidades2_tv=(TextView)this.findViewById(R.id.textounidades2);

		tv=(TextView)findViewById(R.id.mc_result);

		SharedPreferences siSettings= getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,Context.MODE_PRIVATE);		
		String backgroundColor=siSettings.getString("backGroundColor", "valorPorDefecto");
		
       	// Runs on every focus change but only acts when focus leaves the field. Empty or
       	// non-numeric text makes parseFloat throw, and the catch shows the same out-of-range
       	// alert.
       	pesoet.setOnFocusChangeListener(new OnFocusChangeListener(){
    		public void onFocusChange (View v, boolean hasFocus){
    			if (hasFocus==false){
    				try{
	    				float peso = Float.parseFloat(pesoet.getText().toString());	    				
	    				if (!comprobarCalculo(1,300,peso)){Crouton.showText(AreaCorporalMostellerActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);}	    				
    				}catch (Exception e){
    					Crouton.showText(AreaCorporalMostellerActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);
    				}
    			}		
    		}
    	});

       	alturaet.setOnFocusChangeListener(new OnFocusChangeListener(){
    		public void onFocusChange (View v, boolean hasFocus){
    			if (hasFocus==false){
    				try{
    					float altura = Float.parseFloat(alturaet.getText().toString());
    					if (!comprobarCalculo(10,300,altura)){Crouton.showText(AreaCorporalMostellerActivity.this, "El valor Altura está fuera de rango. \n Rango válido: 10-300 cm ", Style.ALERT);}	    				
    				}catch (Exception e){
    					Crouton.showText(AreaCorporalMostellerActivity.this, "El valor Altura está fuera de rango. \n Rango válido: 10-300 cm ", Style.ALERT);
    				}
    			}		
    		}
    	});
       	
    	tv=(TextView)findViewById(R.id.mc_result);

        btn=(Button)findViewById(R.id.calcular);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	// Any view in this window supplies the same window token, so the weight field
            	// works here whichever field actually has focus.
            	imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0);
            	// A parse failure in either field, whether the field is empty or holds text like
            	// "7a", lands in the catch below, which asks the user to fill in all fields.
            	try{        		       		
            			float peso = Float.parseFloat(pesoet.getText().toString());
            			float altura = Float.parseFloat(alturaet.getText().toString());
            			if(comprobarCalculo(1,300,peso) &&
            				comprobarCalculo(10,300,altura)) {
            				
            				// Mosteller: raiz cuadrada de (altura en cm * peso en kg / 3600)
            				result = (float) Math.pow((altura*peso/3600),0.5);
            				tv.setText("El resultado es: "+df.format(result)+" "+unidad);
            			}
            			else{tv.setText("Hay errores en los datos introducidos.");}	    				
            		    }catch (Exception e){
            			tv.setText("Rellene todos los campos.");
            		    }
            }});
}
	@Override
	public void onResume(){
		super.onResume();
	}
	
    /**
     * Both bounds are inclusive, so 1 and 300 pass while 0.5 or 300.1 fail. The same literal
     * ranges are repeated in the focus listeners, the click handler and the alert texts, so
     * changing a range means editing all of them.
     */
    private boolean comprobarCalculo(float rangoMenor,float rangoMayor,float valor){
    	if (valor<rangoMenor||valor>rangoMayor){return false;}
    	else{return true;}
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels Crouton alerts that are queued or showing, so they do not outlive this screen.
        Crouton.cancelAllCroutons();
    }
}
