/*
 * Second menu screen: creating it hides the title bar, inflates its layout, slides in from the
 * right and wires each button to start another screen, with the library button passing a type
 * extra. The back key, the previous button and a right swipe on the background all finish the
 * screen with the reverse slide. A separate date check compares now against a fixed expiry and
 * stores an invalid flag in private preferences, which validPreferenceDate reads back, while
 * showAlertWithMessage shows a blocking dialog that closes the screen.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pad.med.lite.activities.RecomiendaActivity;
import pad.med.lite.auxiliars.OnSwipeTouchListener;
import pad.med.lite.db.Data;

public class PadmedSecondaryActivity extends Activity {

	public static String TAG="PADMED";
	LinearLayout backGround;
	LinearLayout backGround2;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// window feature is requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main2);
		// Called right after creation so the entry plays the left-push animation instead of the
		// default transition.
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		inicializarBotones();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down action of the back key is acted on.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				finish();
				// The animation pair is the mirror of the one used on entry, so the screen slides
				// back out to the right.
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			}
		}
		// Returns true for every key code, so keys other than back are consumed here too and get
		// no default handling.
		return true;
	}


	private void inicializarBotones(){
		Button biblioteca	= (Button) findViewById(R.id.biblioteca);
		Button notas			= (Button) findViewById(R.id.notas);
		Button lab			= (Button) findViewById(R.id.laboratorio);
		Button cambiarColor = (Button) findViewById(R.id.cambiarColor);
		Button internet = (Button) findViewById(R.id.internet);
		Button recomienda = (Button) findViewById(R.id.recomienda);


		internet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PadmedSecondaryActivity.this, Internet.class);
				startActivity(i);
			}
		});

		cambiarColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PadmedSecondaryActivity.this, ChangeBackgroundColorActivity.class);
				startActivity(i); 
			}
		});

		biblioteca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PadmedSecondaryActivity.this, ExpandableLists.class);
				Bundle bundle = new Bundle();
				// The receiving activity gets the Data.BIBLIOTECA constant from its extras under
				// the key TYPE.
				bundle.putInt("TYPE", Data.BIBLIOTECA);
				i.putExtras(bundle);
				startActivity(i); 
			}
		});

		lab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PadmedSecondaryActivity.this, LaboratorioSupercats.class);
				startActivity(i); 
			}
		});


		notas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PadmedSecondaryActivity.this, NotasExpandableLists.class);
				startActivity(i); 
			}
		});

		ImageButton buttonPrevious = (ImageButton)findViewById(R.id.previous);	

		buttonPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});

		// INICIALIZAMOS EL ON CLICK DE RECOMIENDA
		recomienda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(PadmedSecondaryActivity.this, RecomiendaActivity.class);
				startActivity(i);
			}
		});

		backGround = (LinearLayout) findViewById(R.id.background);
		// Only a right swipe acts, matching the back gesture; the other three directions are left
		// empty.
		backGround.setOnTouchListener(new OnSwipeTouchListener() {

			@Override
			public void onSwipeTop() {
			}
			@Override
			public void onSwipeRight() {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			@Override
			public void onSwipeLeft() {
			}
			@Override
			public void onSwipeBottom() {
			}
		});

	}

	// Compare the current date with the fixed expiry date; once it has passed, store the invalid flag.
	public boolean checkValidDate(){
		boolean 	result = false;

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());	
		Date param 			= Calendar.getInstance().getTime();
		// Calendar months are zero-based, so 5 is the sixth month; the time defaults to midnight
		// of that day.
		GregorianCalendar gc= new GregorianCalendar(2013, 5, 30);
		Date validDate		= gc.getTime();
		String paramS		= df.format(param);
		String validS		= df.format(validDate);

		// before is strict: at exactly midnight of the expiry day the date is still valid, and one
		// millisecond later the flag is written and false is returned.
		if (validDate.before(param)){
			// Mode 0 is MODE_PRIVATE; the same file name and key are read by validPreferenceDate.
			SharedPreferences settings 	= getSharedPreferences("PADMED-DETECT-INVALID-DATE", 0);
			SharedPreferences.Editor editor = settings.edit();  
			editor.putBoolean("invalid", true);
			editor.commit();
		}
		else
			result = true;
		// The stored flag is only ever set to true here and never cleared, so once written it
		// persists.
		return result;
	}

	// Show alert anytime in this activity.
	public void showAlertWithMessage(String mesj){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(mesj);
		// Not cancelable, so back or outside taps cannot close it; only the Aceptar button
		// dismisses it and then finishes the activity.
		dialog.setCancelable(false);

		dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	// Return the invalid flag value. If not save in shared preferences, it's false.
	public boolean validPreferenceDate()
	{
		SharedPreferences prefs = getSharedPreferences("PADMED-DETECT-INVALID-DATE", 0);
		// Returns false when the key was never written, meaning the expiry has not yet been
		// recorded.
		boolean result			= prefs.getBoolean("invalid", false);
		return result;
	}
}
