/*
 * Builds a settings-style screen where each button starts one action. The buttons open the EULA or
 * user profile screens, send a store or email intent, copy and open the bundled user manual PDF,
 * show version notes as Crouton messages, or clear the general preferences and close. onCreate
 * finds every button and attaches its listener. The pdf field is the only state shared between
 * listeners and lifecycle methods: the manual button replaces it and onDestroy deletes it. Leaving
 * by the back key or by closing the session plays the same exit animation pair.
 */
package pad.med.lite.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.ArchivoAsset;
import pad.med.lite.PadMedActivity;
import pad.med.lite.R;
import pad.med.lite.db.Data;
import pad.med.lite.sesion.PerfilUserActivity;

public class DisclaimerActivity extends Activity {

	private Button rate;
	private Button perfil;
	private Button closeSesion;
	private Button eula;
	private Button contact;
	private Button manual;
	private Button version;
	private Button versionContent;
	private Button restPurchases;
	/**
	 * Replaced each time the manual button is pressed; onDestroy calls deleteFromSd on whichever
	 * instance is held last.
	 */
	private ArchivoAsset pdf;
	private LinearLayout backGround;

	/**
	 * Application context; the rate button starts its store intent through it rather than through
	 * the activity.
	 */
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer_activity);

		// Called right after the activity starts, so it sets the enter animation for this screen.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

		context = getApplicationContext();

		eula = (Button) findViewById(R.id.bt_eula);
		perfil = (Button) findViewById(R.id.bt_perf_us);
		rate = (Button) findViewById(R.id.bt_rate_app);
		contact = (Button) findViewById(R.id.bt_contact);
		manual = (Button) findViewById(R.id.bt_manual);
		version = (Button) findViewById(R.id.bt_version);
		versionContent = (Button) findViewById(R.id.bt_version_content);
		restPurchases = (Button) findViewById(R.id.bt_rest_purchases);
		closeSesion = (Button) findViewById(R.id.bt_close_ses);
		// Giving pdf a value here means onDestroy and the manual button can call deleteFromSd on
		// it even if the manual was never opened.
		pdf = new ArchivoAsset(Data.PROTOCOLOS, "NOEXISTE", this);

		eula.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(DisclaimerActivity.this,
						EulaActivity.class);
				startActivity(intent);

			}
		});
		perfil.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(DisclaimerActivity.this,
						PerfilUserActivity.class));
				
			}
		});

		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Uri uri = Uri.parse("market://details?id="
						+ context.getPackageName());
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// The intent is started from the application context, not an Activity, so it needs
				// FLAG_ACTIVITY_NEW_TASK to launch.
				goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Crouton.showText(DisclaimerActivity.this,
							"No se pudo lanzar Google Play",
							Style.ALERT);
				}

			}
		});

		contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The message/rfc822 type narrows the chooser to apps that handle email, and the
				// recipient, subject and body are prefilled for the user to edit.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
				"android.support@company.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"[PADMED ANDROID] Comentario de usuario");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Introduce aquí tu comentario, se lo más descriptivo posible con lo que te haya ocurrido: \n\n");
				// createChooser shows the app picker every time, even if the user has set a
				// default email app.
				startActivity(Intent.createChooser(emailIntent, "Selecciona una aplicación de EMAIL"));
			}
		});
		
		manual.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
				
				
					// Removes the previous copy before replacing pdf, and the manual is copied
					// before open is called so that open has the copied file to work on.
					pdf.deleteFromSd();
					pdf = new ArchivoAsset(Data.PROTOCOLOS, "manualusuario.pdf",
							DisclaimerActivity.this);
					pdf.copyToSd();
					pdf.open();
				
					
				
			}
			
		});
		
		version.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {

				PackageInfo pInfo = null;
				try {
					// Flags 0 requests only the basic package info, which already includes
					// versionName.
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					Crouton.showText(DisclaimerActivity.this,
							"No se pudo obtener la versión.",
							Style.ALERT);				
				}finally {
					
					Crouton.showText(DisclaimerActivity.this,
							"Versión actual: " + pInfo.versionName,
							Style.INFO);
					  
				}
				
			}
		});
		
		versionContent.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				
				Crouton.showText(DisclaimerActivity.this,
						"La última actualización del contenido completo se ha hecho a fecha de Enero de 2015",
						Style.INFO);
				
			}
		});
		
		restPurchases.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Crouton.showText(DisclaimerActivity.this,
						"NO IMPLEMENTADO AUN", Style.ALERT);

				
			}
			
		});
		
		closeSesion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// clear removes every key in the general preferences file, not just session keys;
				// commit writes synchronously, so the file is empty before the activity finishes.
				SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);

		        SharedPreferences.Editor edit = prefs.edit();
		        edit.clear();
		        edit.commit();	
		        
		        DisclaimerActivity.this.finish();
		        // Calling overridePendingTransition right after finish replaces the default close
		        // animation with the exit pair.
		        overridePendingTransition(R.anim.anim_out_in, R.anim.anim_out_out);
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Clears queued and showing Crouton messages, which are tied to this activity, before it
		// goes away.
		Crouton.cancelAllCroutons();
		pdf.deleteFromSd();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down events are handled, and the method returns true for every key, so keys
		// other than back are consumed here and do nothing.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				overridePendingTransition(R.anim.anim_out_in,
						R.anim.anim_out_out);
				break;
			}
		}
		return true;
	}
	
	

}
