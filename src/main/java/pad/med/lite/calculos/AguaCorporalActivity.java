/*
 * Estimates the body water deficit in litres from weight, measured sodium and a normal sodium
 * value. Each input checks its range when it loses focus and raises a Crouton alert without
 * blocking anything. The button handler parses all three again, reapplies the same ranges through
 * comprobarCalculo, and only then computes the deficit. The result TextView receives one of three
 * texts: a no-deficit message, the deficit with half of it as the 24-hour amount, or an error
 * message.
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

public class AguaCorporalActivity extends Activity {
	
		private EditText pesoet,sodioMedidoet,sodioNormalet;
	    TextView tv;
	    private TextView cabecera_tv,texto1_tv,texto2_tv,texto3_tv,textounidades1_tv, textounidades2_tv, textounidades3_tv;
        /**
         * Holds the deficit from the last valid click; it is read only inside the button handler.
         */
        float result;
	    Button btn;
	    /**
	     * The same two-decimal pattern formats both the deficit and its half, and the decimal
	     * separator follows the default locale.
	     */
	    DecimalFormat df = new DecimalFormat( "0.00" );
	    String unidad="L";
    					 
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.z_calc_21);          
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
          
           //referenciar a las EditText
           pesoet=(EditText)findViewById(R.id.peso);
           sodioMedidoet=(EditText)findViewById(R.id.sodioMedido);
           sodioNormalet=(EditText)findViewById(R.id.sodioNormal);
           
           //referenciar a los textview
           cabecera_tv =(TextView)findViewById(R.id.cabecera);
           texto1_tv =(TextView)findViewById(R.id.texto1);     
           texto2_tv =(TextView)findViewById(R.id.texto2);
           texto3_tv =(TextView)findViewById(R.id.texto3);
           textounidades1_tv =(TextView)findViewById(R.id.textounidades1);
           textounidades2_tv =(TextView)findViewById(R.id.textounidades2);
           textounidades3_tv =(TextView)findViewById(R.id.textounidades3);
           tv =(TextView)findViewById(R.id.mc_result);
           
         SharedPreferences preferences=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);     
         String colorFondo;   

         colorFondo=preferences.getString("backGroundColor", "valorPorDefecto");
  
           	 //acción al salir del textbox pesoet          
	           pesoet.setOnFocusChangeListener(new OnFocusChangeListener() {
		   			
		   			@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Checks run only on focus loss, so a value is judged once the user
							// moves to another field.
							if(!hasFocus){
								
								try {
									// Empty or non-numeric text throws NumberFormatException, and
									// the catch turns it into the same alert as a value outside 1
									// to 300 kg.
									float valor=Float.parseFloat(pesoet.getText().toString());
				                 	if(!comprobarCalculo(1,300,valor))
				                 					 Crouton.showText(AguaCorporalActivity.this, "El valor Peso está fuera de rango. \n Rango válido: "+1+"-"+300+" Kg", Style.ALERT);
								} catch(Exception ex) {
									 Crouton.showText(AguaCorporalActivity.this, "El valor Peso está fuera de rango. \n Rango válido: "+1+"-"+300+" Kg", Style.ALERT);
								}			
							}								
						}
	     		});      
	           
	           sodioMedidoet.setOnFocusChangeListener(new OnFocusChangeListener() {
	          			
	          			@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if(!hasFocus){				
									try {
										float valor=Float.parseFloat(sodioMedidoet.getText().toString());
					                 	// Measured sodium is accepted from 90 to 190 mEq/L, both
					                 	// ends included.
					                 	if(!comprobarCalculo(90,190,valor))
					                 		 Crouton.showText(AguaCorporalActivity.this, "El valor Sodio (Na) medido está fuera de rango. \n Rango válido: "+90+"-"+190+ " " +"mEq/L ",Style.ALERT);
									} catch(Exception ex) {
										 Crouton.showText(AguaCorporalActivity.this, "El valor Sodio (Na) medido está fuera de rango. \n Rango válido: "+90+"-"+190+ " " +"mEq/L ",Style.ALERT);
									}			
								}								
							}
	     		});
	           
	           sodioNormalet.setOnFocusChangeListener(new OnFocusChangeListener() {
		          			
		          			@Override
								public void onFocusChange(View v, boolean hasFocus) { 
									if(!hasFocus){				
										try {
											
										    float valor=Float.parseFloat(sodioNormalet.getText().toString());
					                 	  // Equal lower and upper bounds mean only exactly 140
					                 	  // passes; for example, 139.9 or 140.5 raise the alert.
					                 	  if(!comprobarCalculo(140,140,valor))
							              Crouton.showText(AguaCorporalActivity.this, "El valor Sodio (Na) normal está fuera de rango. \n Rango válido: "+140+" mEq/L",Style.ALERT);
										} catch(Exception ex) {
										   Crouton.showText(AguaCorporalActivity.this, "El valor Sodio (Na) normal está fuera de rango. \n Rango válido: "+140+" mEq/L",Style.ALERT);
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
			                    	
			     			        //ocultamos el teclado del dispositivo despues de apretar el botón de la calculadora y mostrar los resultados  
			                   	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			                   	    // Any field's window token names the activity window, so the
			                   	    // keyboard closes no matter which field had focus.
			                   	    imm.hideSoftInputFromWindow(sodioNormalet.getWindowToken(), 0);
			                   	    
			                        try{
			                        	
			                      	// If any field is empty or not a number, parsing throws before
			                      	// the range checks and the catch reports missing fields.
			                      	float v1 = Float.parseFloat(pesoet.getText().toString());
			                   	    float v2 = Float.parseFloat(sodioMedidoet.getText().toString());                   	    
			                   	    float v3 = Float.parseFloat(sodioNormalet.getText().toString());
			                                  
				                   // Because normal sodium must equal 140, v3 is never zero and
				                   // the division below is always defined.
				                   if(comprobarCalculo(1,300,v1) && comprobarCalculo(90,190,v2) && comprobarCalculo(140,140,v3)){	                                   
				                                          
				                	   //formula del calculo del deficit de agua corporal
					                  //(0′6×peso×Na  medido/Na  normal)-(0′6×peso)
				                	   result = (float) (v2*v1*0.6/v3-v1*0.6);

				                	   String resultado;
				                	   // Measured sodium at or below 145 always gives the
				                	   // no-deficit message, including values under 140 whose
				                	   // result is negative; a result of exactly zero also leads
				                	   // to this message.
				                	   if((v2<=145)||(result==0))
				                	   {
				                		   resultado="No existe déficit de agua asociado a la hipernatremia";
				                	   }
				                	   else
				                	   {
				                		   // The suggested 24-hour amount is half the deficit,
				                		   // formatted with the same two decimals but printed
				                		   // without a unit.
				                		   resultado="El déficit de agua es de "+df.format(result)+ " L. "+"Administrar "+df.format(result/2)+ " en 24 horas en forma de suero glucosado 5%"+
				                     	        " . No aumentar la velocidad para evitar edema cerebral. El descenso de Na no debe ser superior a 1mEq/L por hora. ";
				                	   }                	   
							       tv.setText(resultado);
				              } else
				              {				            
				                    // Reached when all three fields parse but at least one value
				                    // falls outside its range.
				                    tv.setText("Hay errores en los datos introducidos.");
				              }		                	
			                }
			                catch(Exception e)
			                {
			                	tv.setText("Rellene todos los campos.");
			                }
     
		                }
		            });
         
    	}
      
      @Override
	  public void onResume() {
        super.onResume();
	              
		}
      
         //comprobación si el valor introducido esta o no dentro del rango
		 private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor){
			 // Bounds are inclusive, so a value equal to either end passes; this is what lets the
			 // 140 to 140 range accept exactly 140.
			 if ((valor<rangoMenor) ||(valor>rangoMayor))
				 return false;
			 else
				 return true;
		 }
      
		 @Override
			public void onDestroy() {
			// Clears any Crouton alerts still queued so that none outlive the activity.
			super.onDestroy();
				 // Limpia la pila de los crouton creados cuando no los necesitamos más  
				 Crouton.cancelAllCroutons();
		}

}
