/*
 * Builds the app's main menu and gates it behind a sign-in. onCreate starts push registration only
 * while no push id is stored, then binds each menu tile to its screen through abrir. onResume
 * reads the session flag again each time the menu shows and, while it is unset, launches
 * InitSesionActivity under request code SESION. onActivityResult is the only place the menu closes
 * itself, and only when that request comes back cancelled. The preference names are public
 * statics, so other screens and the tests read and write the same keys in the same file.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;

import pad.med.lite.activities.AboutActivity;
import pad.med.lite.activities.DisclaimerActivity;
import pad.med.lite.activities.RecomiendaActivity;
import pad.med.lite.db.Data;
import pad.med.lite.sesion.InitSesionActivity;

/**
 * Main menu: twelve buttons, each opening its lite screen; iv_right opens the second page and the
 * options menu the settings. Without a stored push id it registers the device for push. Whenever
 * it shows without a session it starts the sign-in for a result, and closes when that comes back
 * cancelled.
 */
public class PadMedActivity extends Activity {

	public static boolean DEBUG = false;
	public static String TAG = "PADMED";
	// GCM project number of the push sender.
	public static String SENDER_ID = "0";
	public static String PATH = "http://www.clinic-app.example/products/padmed_pll/android/";

	// The same values as AboutActivity's copies: its logout removes the keys by those.
	public static String PREFERENCES_NAME_GENERAL = "PD_PADMED_PREFERENCES_PD";
	public static String PREFERENCES_PUSH_NOT_KEY = "pd_token_not_push_pd";

	/**
	 * Read by onResume as a boolean defaulting to false, so a first run or a cleared file always
	 * goes to the sign-in.
	 */
	public static String PREFERENCES_USER_SESION_ON = "pd_initsesion_on__pd";
	public static String PREFERENCES_USERNAME = "pd_username_pd";
	public static String PREFERENCES_PASSWORD = "pd_password_pd";
	public static String PREFERENCES_USER_NAME = "pd_user_name_pd";
	public static String PREFERENCES_USER_LASTNAME = "pd_user_lastname_pd";
	public static String PREFERENCES_USER_COUNTRY = "pd_user_country_pd";
	public static String PREFERENCES_USER_SPEC = "pd_user_speciality_pd";
	public static String PREFERENCES_USER_TYPE = "pd_user_type_pd";
	public static String PREFERENCES_USER_PAYMENT = "pd_user_payment_pd";
	public static String PREFERENCES_USER_DATE_FIRST = "pd_user_first_install_pd";

	/**
	 * Request code for the sign-in launch; onActivityResult ignores results carrying any other
	 * code.
	 */
	private static final int SESION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pad_med_new);
		// Once a push id has been stored, later creations skip registration; AccountPagesTest
		// checks that a second menu start launches no service.
		if (getSharedPreferences(PREFERENCES_NAME_GENERAL, MODE_PRIVATE)
				.getString(PREFERENCES_PUSH_NOT_KEY, null) == null)
			GCMRegistrar.register(this, SENDER_ID);

		// Each id must exist in activity_pad_med_new, or findViewById returns null and the
		// setOnClickListener inside abrir throws.
		abrir(R.id.ll_button_farmacos, FarmacosSearch.class);
		abrir(R.id.ll_button_protocolos, ProtocolosActivity.class);
		abrir(R.id.ll_button_algoritmos, AlgoritmosActivity.class);
		abrir(R.id.ll_button_calculos, CalculosSearch.class);
		abrir(R.id.ll_button_laboratorio, LaboratorioSupercats.class);
		abrir(R.id.ll_button_biblioteca, ExpandableLists.class);
		abrir(R.id.ll_button_busqueda, BuscadorSearch.class);
		abrir(R.id.ll_button_favoritos, TabFavoritos.class);
		abrir(R.id.ll_button_notas, NotasExpandableLists.class);
		abrir(R.id.ll_button_enlaces, Internet.class);
		abrir(R.id.ll_button_recomienda, RecomiendaActivity.class);
		abrir(R.id.ll_button_info, AboutActivity.class);

		findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PadMedActivity.this, PadmedSecondaryActivity.class));
				// Called right after startActivity so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so after a cancelled sign-in finish() is already
		// pending; without the isFinishing check the closing menu would relaunch the sign-in.
		if (!isFinishing() && !getSharedPreferences(PREFERENCES_NAME_GENERAL, MODE_PRIVATE)
				.getBoolean(PREFERENCES_USER_SESION_ON, false))
			startActivityForResult(new Intent(this, InitSesionActivity.class), SESION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK leaves the menu open; if the sign-in did not set the session flag, the next
		// onResume opens it again.
		if (requestCode == SESION && resultCode == RESULT_CANCELED)
			finish();
	}

	// The library is ExpandableLists showing the BIBLIOTECA data set.
	private void abrir(int boton, final Class<? extends Activity> pantalla) {
		findViewById(boton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PadMedActivity.this, pantalla);
				// Class objects are unique per class loader, so == is enough to pick out the
				// library screen.
				if (pantalla == ExpandableLists.class)
					i.putExtra("TYPE", Data.BIBLIOTECA);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_pad_med_new, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, DisclaimerActivity.class));
			return true;
		}
		// Items other than settings go to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
