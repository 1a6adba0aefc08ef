/*
 * Computes a bicarbonate deficit in mEq from body weight and base excess, and shows it with a
 * suggested half dose. onCreate binds the two input fields and the result view, then wires three
 * listeners. Each input field checks its own value when it loses focus and raises a Crouton alert
 * if the value cannot be parsed or is out of range. The calculate button parses both fields,
 * re-checks both ranges through comprobarCalculo and writes either the result or an error text
 * into the same TextView. onDestroy cancels pending Croutons.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class ReposicionBicarbonatoActivity extends Activity {
	
	Button btn;
	TextView tv;
	/**
	 * Last computed deficit in mEq; it is overwritten on each valid press of calcular and read
	 * only inside that click handler, to print the value and its half.
	 */
	float result;  
	/**
	 * Unit label appended after the formatted deficit in the result text.
	 */
	String unidad = "mEq";
	private EditText pesoet;
	private EditText excesoBaseset;
	

	
	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView textounidades2_tv;
	
	//formatear resultado final a 2 decimales
		DecimalFormat df = new DecimalFormat("0.00");
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		  
		    super.onCreate(savedInstanceState);
			// Layout z_calc_14 must contain every id looked up below; findViewById returns null
			// for a missing id, and setting a listener on it would then fail.
			setContentView(R.layout.z_calc_14);
			
			//mantiene oculto el teclado al abrir la pantalla
			 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			

			pesoet = (EditText)findViewById(R.id.peso);
			excesoBaseset = (EditText)findViewById(R.id.excesoBases);
			
			cabecera_tv = (TextView)findViewById(R.id.cabecera);
			texto1_tv = (TextView)findViewById(R.id.texto1);
			texto2_tv = (TextView)findViewById(R.id.texto2);
			texto3_tv = (TextView)findViewById(R.id.texto3);
			textounidades2_tv = (TextView)findViewById(R.id.textounidades2);
			tv = (TextView)findViewById(R.id.mc_result);
			
			//obtenemos preferencias background
	        SharedPreferences myPrefs = this.getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
	        myPrefs.getString("backGroundColor", "valorPorDefecto");
	        
	        	        
	        /******************************************************************************/	        	
	        /* set todos los valores con campos de entrada
	        /*****************************************************************************/
	        
	        //Overlay cuando FocusChange en pesoet
	        pesoet.setOnFocusChangeListener(new View.OnFocusChangeListener() {                         

	            @Override                         
	            public void onFocusChange(View v, boolean hasFocus) {                             

	                //custom toast para el overlay del Layout
            		Toast toast = new Toast(getApplicationContext());
            		LayoutInflater inflater = getLayoutInflater();
            		View layout = inflater.inflate(R.layout.toast_layout_calculos,
            		(ViewGroup) findViewById(R.id.lytLayout));
            		TextView txtToast = (TextView) layout.findViewById(R.id.txtMensaje);
            		txtToast.setText("El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg");
            		toast.setDuration(Toast.LENGTH_SHORT);
            		toast.setView(layout);
            		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);	                	

	                // Only the loss of focus triggers validation, so the alert appears once the
	                // user moves on from the field rather than while typing.
	                if(hasFocus == false){
	                	try{
	                		// An empty or non-numeric entry makes parseFloat throw, and the catch
	                		// below reports it with the same out-of-range message.
	                		float peso = Float.parseFloat(pesoet.getText().toString());
	                		// Bounds are inclusive: 1 and 300 pass, while 0.5 or 301 fail.
	                		if (comprobarCalculo(1,300, peso)==false){
	                			Crouton.showText(ReposicionBicarbonatoActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);
	                		}
	                		}
	                		catch(Exception ex){
	                			Crouton.showText(ReposicionBicarbonatoActivity.this, "El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg", Style.ALERT);
	                		}
	                	}
	                }
	            
	        });
	        
	        excesoBaseset.setOnFocusChangeListener(new View.OnFocusChangeListener() {                         

	            @Override                         
	            public void onFocusChange(View v, boolean hasFocus) {                             

	                if(hasFocus == false){
	                	try{
	                		float excesoBases = Float.parseFloat(excesoBaseset.getText().toString());
	                		// The lower bound is negative, so negative base-excess entries are
	                		// accepted; -10 and 50 themselves pass.
	                		if (comprobarCalculo(-10,50, excesoBases)==false){
	                			Crouton.showText(ReposicionBicarbonatoActivity.this, "El valor Exceso de bases está fuera de rango. \n Rango válido: -10-50", Style.ALERT);
	                		}	
	                	}
	                	catch(Exception ex){
	    	       			Crouton.showText(ReposicionBicarbonatoActivity.this, "El valor Exceso de bases está fuera de rango. \n Rango válido: -10-50", Style.ALERT);
	    	       		}
	                }
	                            
	            }
	        });
	        
				
			tv= (TextView) findViewById(R.id.mc_result);
			btn = (Button) findViewById(R.id.calcular);
			//boton calcular en la activity
	        btn.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View arg0) 
	            {
	            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	    // The window token belongs to the whole activity window, so hiding through the
	        	    // weight field closes the keyboard whichever field had focus.
	        	    imm.hideSoftInputFromWindow(pesoet.getWindowToken(), 0);
	            	
	        		try{
	            		//cogemos el contenido del EditText a traves de su id y lo pasamos a float
	            		float peso = Float.parseFloat(pesoet.getText().toString());
	            		// If either parse throws, control jumps to the catch and nothing below
	            		// runs, so result keeps its previous value.
	            		float excesoBases = Float.parseFloat(excesoBaseset.getText().toString());
	            		
	            		// The focus checks only warn, and the button can be pressed while a field
	            		// still has focus, so this second check is what actually blocks an
	            		// out-of-range calculation.
	            		if (comprobarCalculo(1,300, peso) && comprobarCalculo(-10,50, excesoBases)){	           	    	            		
	            		
	            		// Formula 0.3 × weight (kg) × base excess gives the bicarbonate deficit in
	            		// mEq. Example: 70 kg and excess 10 give 0.3 × 70 × 10 = 210 mEq, and the
	            		// text suggests half of that, 105 mEq. The deficit is the size of the
	            		// excess, so -10 gives the same 210 mEq.
	            		result = (float) (0.3 * peso * Math.abs(excesoBases)); 
	                         
	            		
						//mostramos el resultado por pantalla
	                    tv.setText("El resultado es: " + df.format(result) + " " + unidad+ "\n" + " Se recomienda reponer la mitad del deficit (" + df.format(result/2) + " mEq) en 30 min, y reevaluar en 1 hora si el pH sigue <7,2");
	            		}
	            		
	            		else{
	            			// Reached when both fields parse but at least one lies outside its
	            			// range.
	            			tv.setText("Hay errores en los datos introducidos.");
	            		}
	            		
	            	}
	            	//saltará excepción si no se rellenan todos los campos
	            	catch(Exception nfe){
	            		// Shown for any parse failure, which covers non-numeric text as well as
	            		// empty fields.
	            		tv.setText("Rellene todos los campos.");
	            	}
	            }
	        });

	    }

	  	@Override
	    public void onResume() {
	        super.onResume();
	    }	   
	    
	    //comprobar cálculo de valores que están dentro del rango de la fórmula
	    private boolean comprobarCalculo (float rangoMenor, float rangoMayor, float valor ){

	    	// Starts as in range and turns false only when valor is below rangoMenor or above
	    	// rangoMayor, so values equal to a bound count as inside.
	    	boolean salida = true;
	    	if (valor < rangoMenor || valor > rangoMayor){
	    		salida = false;
	    	}
	    	return salida;
	    }
	    
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	// Removes any Crouton alerts still queued or showing, so none outlives this screen.
	    	Crouton.cancelAllCroutons();
	    }

}
