/*
 * Adds up a stroke-risk score from eight clinical checkboxes: most boxes add one point, and the
 * age-75 and thromboembolism boxes add two. It then shows the score, a one-year stroke and
 * thromboembolism risk percentage, and an anticoagulation recommendation. Nothing is scored until
 * the calculate button calls calcular, which reads the current state of every box on each click.
 * onCheckboxClicked separately records in salida whether the most recently clicked box ended up
 * ticked.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class CHADS_VASCActivity extends Activity {

	LinearLayout backGround;
	TextView cabeceratv,tv;
	Button btn;
	int result;
	/**
	 * Set only by onCheckboxClicked and follows the last box clicked, not the whole form.
	 */
	boolean salida = false;
	
	private CheckBox disfuncion_ventricular_cb,hipertension_cb,diabetes_mellitus_cb,
	edad6574_cb,mujer_cb,edad75_cb,tromboembolia_cb,enfermedadVas_cb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_66);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        

       	cabeceratv=(TextView)this.findViewById(R.id.cabecera);

		disfuncion_ventricular_cb=(CheckBox)findViewById(R.id.disfuncion_ventricular); 
		hipertension_cb=(CheckBox)findViewById(R.id.hipertension); 
		diabetes_mellitus_cb=(CheckBox)findViewById(R.id.diabetes_mellitus); 
		edad6574_cb=(CheckBox)findViewById(R.id.edad6574); 
		mujer_cb=(CheckBox)findViewById(R.id.mujer); 
		edad75_cb=(CheckBox)findViewById(R.id.edad75); 
		tromboembolia_cb=(CheckBox)findViewById(R.id.tromboembolia); 
		enfermedadVas_cb=(CheckBox)findViewById(R.id.enfermedadVas);

		tv=(TextView)findViewById(R.id.mc_result);
		btn=(Button)findViewById(R.id.calcular);

		SharedPreferences siSettings= getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE);		
		String backgroundColor=siSettings.getString("backGroundColor", "valorPorDefecto");

        btn.setOnClickListener(new OnClickListener() {
        	public void onClick(View arg0) {
        		calcular();
        	}});
	}

	private void calcular() {
		// result is a field, so it must be reset on each call. Without this, repeated clicks would
		// keep adding to the previous total.
		result = 0;
		// Each one-point box adds 1. Only the final total matters, so the order of these checks
		// does not affect the score.
		if (disfuncion_ventricular_cb.isChecked()){result++;}
		if (hipertension_cb.isChecked()){result++;}
		if (diabetes_mellitus_cb.isChecked()){result++;}
		if (edad6574_cb.isChecked() && !edad75_cb.isChecked()){result++;}
		if (mujer_cb.isChecked()){result++;}
		if (enfermedadVas_cb.isChecked()){result++;}
		// With both age boxes ticked, age counts once, as 75 or over.
		if (edad75_cb.isChecked()){result=result+2;}
		if (tromboembolia_cb.isChecked()){result=result+2;}
		// The default of 0 is never shown, because the maximum total of 9 and the minimum of 0 are
		// both covered by the table below.
		double porcentaje=0;
		// Yearly risk per score from 0 to 9, the highest score.
		if (result==0){porcentaje=0.78;}
		else if (result==1){porcentaje=2.01;}
		else if (result==2){porcentaje=3.71;}
		else if (result==3){porcentaje=5.92;}
		else if (result==4){porcentaje=9.27;}
		else if (result==5){porcentaje=15.26;}
		else if (result==6){porcentaje=19.74;}
		else if (result==7){porcentaje=21.5;}
		else if (result==8){porcentaje=22.38;}
		else if (result==9){porcentaje=23.64;}
		// Example: hypertension, female and 75 or over give 1+1+2 = 4, which shows 9.27% and the
		// oral anticoagulation advice. The three branches cover every total, since result never
		// drops below 0.
		String recomendacion = "";
		if (result==0){recomendacion = "Bajo riesgo de ictus. Se recomienda no anticoagular, y opcionalmente AAS";}
		else if (result==1){recomendacion = "Se recomienda AAS o anticoagulación oral";}
		else if (result>=2){recomendacion="Se recomienda anticoagulación oral";}
		
		// String concatenation prints porcentaje through Double.toString, so 21.5 appears as
		// "21.5" and is not padded to two decimals.
		tv.setText("Puntuación: "+result+"\n El riesgo de ictus y tromboembolismo de este paciente en un año es de "+porcentaje+"% \n"+recomendacion);
	}

	/**
	 * Sets salida to the clicked box's new checked state. Every listed id does the same thing, and
	 * an id not listed leaves salida unchanged. The cast throws ClassCastException if the view is
	 * not a CheckBox.
	 */
	public void onCheckboxClicked(View view) {
	    // Is the view now checked?
	    boolean checked = ((CheckBox) view).isChecked();
	    int id = view.getId();
	    if (id == R.id.disfuncion_ventricular) {
	            if (checked)
	                 salida=true;
	            else
	            	salida=false;
	    } else if (id == R.id.hipertension) {
	            if (checked)
	            	salida=true;
	            else
	            	salida=false;
	    } else if (id == R.id.diabetes_mellitus) {
	            if (checked)
	            	salida=true;
	            else
	            	salida=false;
	    } else if (id == R.id.edad6574) {
	            if (checked)
	            	salida=true;
	            else
	            	salida=false;
	    } else if (id == R.id.mujer) {
	            if (checked)
	            	salida=true;
	            else
	            	salida=false;
	    } else if (id == R.id.edad75) {
	            if (checked)
	            	salida=true;
	            else
	            	salida=false;
	    } else if (id == R.id.tromboembolia) {
	            if (checked)
	            	salida=true;
	            else
	            	salida=false;
	    } else if (id == R.id.enfermedadVas) {
	            if (checked)
	            	salida=true;
	            else
	            	salida=false;
	    }
	}
	
    @Override
    public void onResume(){
        super.onResume();
    }

	@Override
	public void onDestroy(){
	    super.onDestroy();
	}

}
