package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class EdadGestacionalActivity extends Activity {
	TextView tv;
	Button btn;

	LinearLayout backGround;
	private DatePicker fechaultreg_dp;

	private TextView cabecera_tv;
	private TextView fechareg_tv;

	private int year, month, day;
	final Calendar cal = Calendar.getInstance();
	Calendar calen = Calendar.getInstance();
	double result; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_80);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		fechareg_tv = (TextView) findViewById(R.id.fechare);

		tv =(TextView)findViewById(R.id.mc_result); 

		btn=(Button)findViewById(R.id.calcular);

		//DATOS INICIALES DEL CALENDARIO
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		// set current date into datepicker
		setCurrentDateOnView();	
		
		SharedPreferences settings = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
		String color = settings.getString("backGroundColor", "valorPorDefecto");

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// calen keeps the time of day from its own creation and only takes the date from
				// the picker. The millisecond difference therefore carries that small clock
				// offset.
				calen.set(Calendar.DAY_OF_MONTH, (fechaultreg_dp.getDayOfMonth()));
				calen.set(Calendar.MONTH, (fechaultreg_dp.getMonth()));
				calen.set(Calendar.YEAR, (fechaultreg_dp.getYear()));
				String fechaerror = "Hay errores en la fecha introducida";
				result = 0;//Variable para el numero de semanas transcurridas

				/*La fecha introducida no puede ser posterior a la actual.
				 * Se admite un máximo de 52 semanas.
				 */
				if(year>=fechaultreg_dp.getYear()){
					//Nos aseguramos de que la fecha sea menor o igual que la actual + teniendo en cuenta el mes y el día actual
					if((year == fechaultreg_dp.getYear()) && (month < fechaultreg_dp.getMonth())){
						Crouton.showText(EdadGestacionalActivity.this, fechaerror, Style.ALERT);
					}else{
						if((year > fechaultreg_dp.getYear()) || (month >= fechaultreg_dp.getMonth())){
							if((year == fechaultreg_dp.getYear()) && (month == fechaultreg_dp.getMonth()) && (day < fechaultreg_dp.getDayOfMonth())){
								Crouton.showText(EdadGestacionalActivity.this, fechaerror, Style.ALERT);
							}else{

								//Semanas transcurridas desde la fecha introducida
								result = (((double) cal.getTimeInMillis() - calen.getTimeInMillis())/(7*24*60*60*1000));
								int i = (int) Math.round(result);//redondeamos el número
								// Only a rounded value between 0 and 52 inclusive is displayed.
								if(i >= 0){
									if(i <= 52){
										tv.setText("Edad gestacional:" + "\n" + ' ' + i + ' ' + "semanas" + ' ' +"(+/- 10 días)");
									}else{
										Crouton.showText(EdadGestacionalActivity.this, fechaerror, Style.ALERT);	
									}
								}else{
									Crouton.showText(EdadGestacionalActivity.this, fechaerror, Style.ALERT);
								}
							}
						}else{
							Crouton.showText(EdadGestacionalActivity.this, fechaerror, Style.ALERT);
						}
					}
				}else{
					Crouton.showText(EdadGestacionalActivity.this, fechaerror, Style.ALERT);
				}		
			}			
		});
	}

	// display current date
	public void setCurrentDateOnView() {

		fechaultreg_dp = (DatePicker) findViewById(R.id.fecharegla);
		// set current date into datepicker
		fechaultreg_dp.init(year, month, day, null);
	}

	private void setTextColorCheckBoxes(String valor){
		//Ponemos los textos en negro
		cabecera_tv.setTextColor(Color.BLACK);	
		fechareg_tv.setTextColor(Color.BLACK);
		tv.setTextColor(Color.BLACK);
	}

	@Override
	public void onResume() {		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
