/*
 * Reads a QT value and an R-R interval and requires each to lie in 0.1–30, checking on focus loss
 * and again on calculate. The result is written to the result view with two decimals, followed by
 * the unit and the normal and prolonged reference lines. Both checks use the inclusive
 * comprobarCalculo helper, and any parse failure on calculate shows a fill-all-fields message.
 * Alerts are cancelled when the activity is destroyed.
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

/**
 * Divides the measured QT by the square root of the R-R interval (Bazett) and displays the
 * quotient alongside the fixed 0.425 reference.
 */
public class QTCorregidoActivity extends Activity {
	
	Button btn;
	float result;
	DecimalFormat df = new DecimalFormat("0.00");
	String unidad = "segundos";
	
	private EditText QT, IntRR;
	private TextView cabecera_tv, texto1_tv, texto2_tv, textounidades1_tv,textounidades2_tv;
	
	TextView tv;		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_50);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		QT = (EditText) findViewById(R.id.QT);
		IntRR = (EditText) findViewById(R.id.IntRR);
			
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		tv = (TextView)findViewById(R.id.mc_result);
		
		SharedPreferences sp = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String backGroundStyle = sp.getString("backGroundColor", "valorPorDefecto");
		
		QT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
            // Inflates the custom toast layout and sets the range message on every focus change,
            // including when focus is gained, before the hasFocus test runs.
            Toast toast = new Toast(getApplicationContext());
                
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout_calculos,
                                    (ViewGroup) findViewById(R.id.lytLayout));
            TextView text = (TextView) layout.findViewById(R.id.txtMensaje);
            text.setText("El valor SMedida del QT está fuera de rango. \n Rango válido: 0.1-30");

            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.setGravity(Gravity.NO_GRAVITY, 0, 0);

			if (!hasFocus) {
				float numero = 0;
				try {
					numero = Float.parseFloat(QT.getText().toString());
					// Applies the same inclusive 0.1–30 range as the calculate step, so any value
					// accepted here is also accepted there.
					if (!comprobarCalculo(0.1, 30F, numero))
						Crouton.showText(QTCorregidoActivity.this,
								"El valor SMedida del QT está fuera de rango. \n Rango válido: 0.1-30",
								Style.ALERT);
				} catch (Exception e) {
					Crouton.showText(QTCorregidoActivity.this,
							"El valor SMedida del QT está fuera de rango. \n Rango válido: 0.1-30",
							Style.ALERT);
				}
			}
		}
		});
		
		IntRR.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            // (When focus is lost check that the text field has valid values.)
	            if (!hasFocus) {
	            	float numero = 0;
	                try {
						numero=Float.parseFloat(IntRR.getText().toString());
						if(!comprobarCalculo(0.1, 30, numero))
		                	Crouton.showText(QTCorregidoActivity.this, "El valor Intervalo R-R está fuera de rango. \n Rango válido: 0.1-30", Style.ALERT);
					} catch (Exception e) {
						Crouton.showText(QTCorregidoActivity.this, "El valor Intervalo R-R está fuera de rango. \n Rango válido: 0.1-30", Style.ALERT);
					}
	            }
	        }
		});
			
        tv = (TextView)findViewById(R.id.mc_result);
        btn = (Button)findViewById(R.id.calcular);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(QT.getWindowToken(), 0);
				
				float QTValue = 0, intervaloRValue = 0;
				
				try {
					QTValue = Float.parseFloat(QT.getText().toString());
					intervaloRValue = Float.parseFloat(IntRR.getText().toString());
					
					// Because the R-R lower bound is 0.1, the square root below is always taken of
					// a positive value and the division never uses zero.
					if(comprobarCalculo(0.1, 30, QTValue) && comprobarCalculo(0.1, 30, intervaloRValue))
		                {	
							// hacer la operacion
						result = (float) (QTValue / Math.sqrt(intervaloRValue));
                        // Example: QT 0.4 and R-R 0.64 give sqrt 0.8 and 0.4 / 0.8 = 0.5, which is
                        // shown as "0.50".
                        tv.setText("El resultado es: " + df.format(result) + "\n " + unidad + "\n Normal: <0.425 \nAlargado: >0.425");
						
		                }
					else
						tv.setText("Hay errores en los datos introducidos.");
				} catch (Exception e) {
					// Reached when either field is blank or not a number.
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
	 * The upper bound is a float and the lower bound a double; both comparisons are inclusive, so
	 * 0.1 and 30 themselves pass.
	 */
	private boolean comprobarCalculo(double valorMenor, float valorMayor, float editCamp) {
    	
    	if(editCamp<valorMenor) {
    		return false;
    	}
    	
    	if(editCamp>valorMayor) {
    		return false;
    	}
    	return true;
    }
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels alerts still queued for this activity.
		Crouton.cancelAllCroutons();
	}
}
