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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

/**
 * Estimates the due date from the date chosen in the picker. Dates after today are rejected with
 * an alert.
 */
public class FechaPrevistaPartoActivity extends Activity {

	private DatePicker fechaultreg_dp;
	
	Button btn;
	double result;
	private TextView cabecera_tv, fechareg_tv;
	LinearLayout backGround;
	TextView tv; // Cuadro en el query se muestra la respuesta del cálculo.

	private int year;
	private int month;
	private int day;
	/**
	 * Today's date is captured when the activity is created. It is the default picker value and
	 * the upper limit for the chosen date.
	 */
	final Calendar cal = Calendar.getInstance();
	Calendar calen = Calendar.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_81);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // Hace que
																	// cuando
																	// surge el
																	// teclado
																	// no se
																	// 'empuje'
																	// la
																	// aplicación.
		
		
		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		fechareg_tv = (TextView) findViewById(R.id.fechare);

		
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);

		
		// DatePicker
		// Fecha seleccionada inicialmente por defecto es la actual.
		year = this.cal.get(Calendar.YEAR);
		month = this.cal.get(Calendar.MONTH);
		day = this.cal.get(Calendar.DAY_OF_MONTH);
		

		setCurrentDateOnView();

		// Para el diseño.
		SharedPreferences prefs;
		prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
				Activity.MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor",
				"valorPorDefecto");

		
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
				// Only day, month and year are copied. The time of day is left as it was when
				// calen was created.
				calen.set(Calendar.DAY_OF_MONTH, fechaultreg_dp.getDayOfMonth());
				calen.set(Calendar.MONTH, fechaultreg_dp.getMonth());
				calen.set(Calendar.YEAR, fechaultreg_dp.getYear());
				
				String fechaerror = "Hay errores en la fecha introducida";
				
				result = 0;
				
				// La fecha de la última regla no puede ser posterior a hoy.
				if(year<fechaultreg_dp.getYear()){
					Crouton.showText(FechaPrevistaPartoActivity.this,
							fechaerror ,
							Style.ALERT);
				} else if(year==fechaultreg_dp.getYear() && month < fechaultreg_dp.getMonth()){
					Crouton.showText(FechaPrevistaPartoActivity.this,
							fechaerror,
							Style.ALERT);
				} 
				else if(year==fechaultreg_dp.getYear() && month==fechaultreg_dp.getMonth() && day<fechaultreg_dp.getDayOfMonth()){
					Crouton.showText(FechaPrevistaPartoActivity.this,
							fechaerror,
							Style.ALERT);
				} 
				else {
					
					// Formula para el cálculo.
					double diaMili = 24* 60 * 60 * 1000; 
					// 365 - 85 = 280 days are added, which is 280 * 86,400,000 ms. For example, a
					// date of 1 January gives 8 October in a non-leap year.
					double semanaMili = diaMili * 85;
					double anyoMili = diaMili * 365;
					result = calen.getTimeInMillis() + (anyoMili-semanaMili);
					
					tv.setText("Fecha esperada de parto:\n " + getDate(result, "dd/MM/yyyy"));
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

	private void setTextColorCheckBoxes(String valor) {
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
	
	/**
	 * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default time
	 * zone. The value is truncated to a long first.
	 */
	public static String getDate(double milliSeconds, String dateFormat) 
	{
	    // Create a DateFormatter object for displaying date in specified format.
	    DateFormat formatter = new SimpleDateFormat(dateFormat);

	    // Create a calendar object that will convert the date and time value in milliseconds to date. 
	     Calendar calendar = Calendar.getInstance();
	     calendar.setTimeInMillis((long)milliSeconds);
	     return formatter.format(calendar.getTime());
	}

}
