/*
 * Computes creatinine clearance in mL/min from three fields: total urine volume, urine creatinine
 * and serum creatinine. Each field checks its range when it loses focus and shows a Crouton alert,
 * but it blocks nothing. The button handler parses all three again and repeats the same range
 * checks through comprobarCalculo. It then writes either the formatted result with reference bands
 * or an error message into a single result TextView. The handlers share only the views and the
 * result field, which keeps the last computed value.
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

public class AclaramientoCreatininaActivity extends Activity {
     private TextView volmenTotalOrinatv, volmenTotalOrinaUnidadtv, creatininaOrinatv, creatininaOrinaUnidadtv,creatininaSericatv, creatininaSericaUnidadtv,cabeceratv;
     private EditText volmenTotalOrinaet,creatininaOrinaet, creatininaSericaet; 
     private TextView  mc_resulttv;
     /**
      * Holds the last clearance computed by the button handler; each valid click overwrites it,
      * and failed input leaves it unchanged.
      */
     float result;
     public static String padyek= "YOUR_LICENSE_PUBLIC_KEY";
	 String unidad="mL/min";
	 /**
	  * The pattern gives two decimals, and DecimalFormat uses the default locale's decimal
	  * separator, so the shown result may contain a comma.
	  */
	 DecimalFormat df = new DecimalFormat( "0.00" );
	 Button btn;

          @Override
          public void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.z_calc_26);
              // Keeps the soft keyboard hidden when the window is first shown.
              getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

              cabeceratv = (TextView) findViewById(R.id.cabecera);
              
              volmenTotalOrinatv = (TextView) findViewById(R.id.volmenTotalOrinaTV);
              volmenTotalOrinaUnidadtv = (TextView) findViewById(R.id.volmenTotalOrinaUnidadTV);
              creatininaOrinatv = (TextView) findViewById(R.id.creatininaOrinaTV);
              creatininaOrinaUnidadtv = (TextView) findViewById(R.id.creatininaOrinaUnidadesTV);
              creatininaSericatv = (TextView) findViewById(R.id.creatininaSericaTV);
              creatininaSericaUnidadtv = (TextView) findViewById(R.id.creatininaSericaUnidadesTV);
              mc_resulttv = (TextView) findViewById(R.id.mc_result);
              
              SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,Context.MODE_PRIVATE);
              String colorFondo;
              colorFondo=preferences.getString("backGroundColor", "valorPorDefecto");
              
              volmenTotalOrinaet=(EditText)findViewById(R.id.volmenTotalOrina);
              
              volmenTotalOrinaet.setOnFocusChangeListener(new OnFocusChangeListener() {
     			
     			@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Validation runs only when focus leaves the field; gaining focus does
						// nothing.
						if(!hasFocus){
							
							try {
								// An empty or non-numeric entry makes parseFloat throw
								// NumberFormatException, which lands in the catch and shows the
								// same out-of-range alert, so leaving the field blank also
								// triggers the warning.
								float valor=Float.parseFloat(volmenTotalOrinaet.getText().toString());
			                 	if(!comprobarCalculo(1,15000,valor))
			                 					Crouton.showText(AclaramientoCreatininaActivity.this, "El valor Volumen total de orina (mL) está fuera de rango. \n Rango válido: "+1+"-"+15000+ " ", Style.ALERT);
							} catch(Exception ex) {
								Crouton.showText(AclaramientoCreatininaActivity.this, "El valor Volumen total de orina (mL) está fuera de rango. \n Rango válido: "+1+"-"+15000+ " ", Style.ALERT);
							}			
						}								
					}             	
     		   });
              
              //acción al salir del textbox creatininaOrinaet
              creatininaOrinaet=(EditText)findViewById(R.id.creatininaOrina);
              
              creatininaOrinaet.setOnFocusChangeListener(new OnFocusChangeListener() {
     			
     			@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus){
							
							try {
								float valor=Float.parseFloat(creatininaOrinaet.getText().toString());
			                 	// Uses the same inclusive 1 to 15000 bounds as the urine volume
			                 	// field.
			                 	if(!comprobarCalculo(1,15000,valor))
			                 					         	Crouton.showText(AclaramientoCreatininaActivity.this, "El valor Creatinina en orina (mg/dL) está fuera de rango. \n Rango válido: "+1+"-"+15000+ " ", Style.ALERT);
							} catch(Exception ex) {
								Crouton.showText(AclaramientoCreatininaActivity.this, "El valor Creatinina en orina (mg/dL) está fuera de rango. \n Rango válido: "+1+"-"+15000+ " ", Style.ALERT);
							}			
						}								
					}
     		   });  

              //acción al salir del textbox creatininaSericaet
              creatininaSericaet=(EditText)findViewById(R.id.creatininaSerica);
              
              creatininaSericaet.setOnFocusChangeListener(new OnFocusChangeListener() {
     			
     			@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus){
							
							try {
								float valor=Float.parseFloat(creatininaSericaet.getText().toString());
			                 	// Serum creatinine is accepted only from 0.1 to 30, much narrower
			                 	// than the 1 to 15000 allowed for the two urine fields.
			                 	if(!comprobarCalculo(0.1,30,valor))
			                 					Crouton.showText(AclaramientoCreatininaActivity.this, "El valor Creatinina sérica (mg/dL)  está fuera de rango. \n Rango válido: "+0.1+"-"+30, Style.ALERT);
							} catch(Exception ex) {
								Crouton.showText(AclaramientoCreatininaActivity.this, "El valor Creatinina sérica (mg/dL)  está fuera de rango. \n Rango válido: "+0.1+"-"+30, Style.ALERT);
							}			
						}								
					}
     		   }); 
              
          //obtener referencia al botón, a través del id definido en el XML
		    btn = (Button) findViewById(R.id.calcular);
		
			//esta es la acción al tocar el botón
			    btn.setOnClickListener(new OnClickListener() {
			        @Override
			        public void onClick(View view) {
			        	InputMethodManager imm = (InputMethodManager)getSystemService(
			        			Context.INPUT_METHOD_SERVICE);
			        	// Any view's window token identifies the activity window, so hiding
			        	// through the serum field closes the keyboard whichever field had focus.
			        	imm.hideSoftInputFromWindow(creatininaSericaet.getWindowToken(), 0);
			            try{
			            	// A parse failure in any of the three fields jumps straight to the
			            	// catch, so the range checks run only when all three hold numbers.
			            	float v1 = Float.parseFloat(volmenTotalOrinaet.getText().toString());
			            	float v2 = Float.parseFloat(creatininaOrinaet.getText().toString());
			
			                float v3 = Float.parseFloat(creatininaSericaet.getText().toString());
			              
		                   // These bounds mirror the focus listeners; since serum creatinine must
		                   // be at least 0.1, the divisor 1440*v3 is never zero here.
		                   if(comprobarCalculo(1.0,15000.0,v1) && comprobarCalculo(1.0,15000.0,v2) && comprobarCalculo(0.1,30.0,v3)){                                   
			                  //formula del calculo del aclaramiento de creatinina: = Creatinina orina x volumen orina / (1440 x creatinina serica)   
			                  result = (v1 * v2 / (1440*v3));
			                  mc_resulttv.setText("El resultado es: "+df.format(result) + " " + unidad + "\n "+
			                		"Aclaramiento de creatinina Normal : >85 mL/min \nInsuficiencia Renal Leve: 60-85 mL/min \n"+
			                		"Insuficiencia Renal Moderada: 30-59 mL/min \nInsuficiencia Renal Grave: < 30 mL/min");
			              } else
			              {
			                 // Reached when every field parses but at least one value lies outside
			                 // its range; the focus alerts may already have flagged which one.
			                 mc_resulttv.setText("Hay errores en los datos introducidos.");
			              }
			                	
			            }
			            	catch(Exception e)
			            {
			            	mc_resulttv.setText("Rellene todos los campos.");
			            }
			
			        }
			    });
          
	}
	
	 @Override
   public void onResume() {
    super.onResume();
   }

	 /**
	  * Returns true when valor lies in the closed interval from rangoMenor to rangoMayor, so 1 and
	  * 15000 themselves are accepted; the float valor is widened to double for the comparison.
	  */
	 private boolean comprobarCalculo(double rangoMenor, double rangoMayor, float valor){
		 if ((valor<rangoMenor) ||(valor>rangoMayor))
			 return false;
		 else
			 return true;
	 }
	 
	 @Override
		public void onDestroy() {
		// Cancelling after super.onDestroy drops any Crouton alerts still queued, so none outlive
		// this screen.
		super.onDestroy();
			 // Limpia la pila de los crouton creados cuando no los necesitamos más  
			 Crouton.cancelAllCroutons();
	 }

}
