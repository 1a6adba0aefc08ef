/*
 * Corrects a measured serum calcium in mg/dL for the albumin level in g/dL and shows the result to
 * two decimals. Calcium must lie between 1 and 25 and albumin between 1 and 10. Each field checks
 * its own range when it loses focus and warns with a Crouton alert without blocking anything. The
 * calculate button parses and re-checks both values through comprobarCalculo, then writes the
 * corrected value or an error message into the result TextView. Pending alerts are cancelled when
 * the activity is destroyed.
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

public class CalcioSericoAlbuminaActivity  extends Activity{
	private EditText calcioMedidoet,albuminaet;
	private TextView cabecera_tv,texto1_tv,texto2_tv,textounidades1_tv,
							textounidades2_tv;
	TextView tv;
	Button btn;
	/**
	 * Unit suffix placed after the formatted value in the result text.
	 */
	String unidad ="mg/dL";
	/**
	 * Always shows two decimals, using the default locale's decimal separator, so 9.2 appears as
	 * 9.20.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	float result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_25);
		// The keyboard stays hidden on entry until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		calcioMedidoet=(EditText)findViewById(R.id.calcioMedido);
		albuminaet=(EditText)findViewById(R.id.albumina);

		cabecera_tv=(TextView)this.findViewById(R.id.cabecera);
		texto1_tv=(TextView)this.findViewById(R.id.texto1);
		texto2_tv=(TextView)this.findViewById(R.id.texto2);
		textounidades1_tv=(TextView)this.findViewById(R.id.textounidades1);
		textounidades2_tv=(TextView)this.findViewById(R.id.textounidades2);

		tv=(TextView)findViewById(R.id.mc_result);

		SharedPreferences siSettings= getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,Context.MODE_PRIVATE);		
		String backgroundColor=siSettings.getString("backGroundColor", "valorPorDefecto");

		// Acts only when focus leaves the field. A number format failure, such as an empty field,
		// is reported with the same alert as an out-of-range value.
		calcioMedidoet.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange (View v, boolean hasFocus){
				if (hasFocus==false){
					try{
						float calcioMedido = Float.parseFloat(calcioMedidoet.getText().toString());	    				
						if (!comprobarCalculo(1,25,calcioMedido)){Crouton.showText(CalcioSericoAlbuminaActivity.this, "El valor Calcio medido (Ca) en mg/dL está fuera de rango. \n Rango válido: 1-25", Style.ALERT);}	    				
					}catch (Exception e){
						Crouton.showText(CalcioSericoAlbuminaActivity.this, "El valor Calcio medido (Ca) en mg/dL está fuera de rango. \n Rango válido: 1-25", Style.ALERT);
					}
				}		
			}
		});

		albuminaet.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange (View v, boolean hasFocus){
				if (hasFocus==false){
					try{
						float albumina = Float.parseFloat(albuminaet.getText().toString());
						if (!comprobarCalculo(1,10,albumina)){Crouton.showText(CalcioSericoAlbuminaActivity.this, "El valor Albumina (g/dL) está fuera de rango. \n Rango válido: 1-10", Style.ALERT);}	    				
					}catch (Exception e){
						Crouton.showText(CalcioSericoAlbuminaActivity.this, "El valor Albumina (g/dL) está fuera de rango. \n Rango válido: 1-10", Style.ALERT);
					}
				}		
			}
		});

		tv=(TextView)findViewById(R.id.mc_result);

		btn=(Button)findViewById(R.id.calcular);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// The calcium field's token identifies the whole window, so this closes the
				// keyboard whichever field is being edited.
				imm.hideSoftInputFromWindow(calcioMedidoet.getWindowToken(), 0);
				// If either field is empty or not numeric, parsing throws and the catch asks the
				// user to fill in all fields, even if the other field is valid.
				try{        		       		
					float calcioMedido= Float.parseFloat(calcioMedidoet.getText().toString());
					float albumina = Float.parseFloat(albuminaet.getText().toString());
					if(comprobarCalculo(1,25,calcioMedido) &&
							comprobarCalculo(1,10,albumina)) {

						// Calcio corregido = Ca medido + 0.8 * (4 - albumina)
						result = (float) (calcioMedido + 0.8*(4-albumina));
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
		 * Inclusive on both ends, so 1 and 25 are accepted for calcium. The ranges are repeated as
		 * literals in the listeners, the click handler and the alert texts.
		 */
		private boolean comprobarCalculo(float rangoMenor,float rangoMayor,float valor){
			if (valor<rangoMenor||valor>rangoMayor){return false;}
			else{return true;}
		}

		@Override
		public void onDestroy(){
			super.onDestroy();
			// Removes Crouton alerts still queued or on screen, so none appear after this activity
			// is gone.
			Crouton.cancelAllCroutons();
		}


}
