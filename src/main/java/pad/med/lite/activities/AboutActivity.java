/*
 * Shows the about screen. Each row of the custom_about layout starts another screen or an outside
 * app: license terms, user profile, the store page, an email chooser or the bundled user manual
 * PDF. The version label shows the installed package's versionName, and the close-session label
 * removes stored user keys and finishes. The pdf field is shared by the manual click handler and
 * onDestroy: it starts as a placeholder asset, each click deletes the previous copy before copying
 * and opening the manual, and onDestroy deletes the current copy. BACK and close-session both
 * finish with the same exit animation pair.
 */
package pad.med.lite.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.ArchivoAsset;
import pad.med.lite.PadMedActivity;
import pad.med.lite.R;
import pad.med.lite.db.Data;
import pad.med.lite.sesion.PerfilUserActivity;

public class AboutActivity extends Activity {
	
	/**
	 * Preference key strings; the close-session handler removes each of them as a key from the
	 * general preferences file.
	 */
	public static String PREFERENCES_NAME_GENERAL = "PD_PADMED_PREFERENCES_PD";
	public static String PREFERENCES_PUSH_NOT_KEY = "pd_token_not_push_pd";
	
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
	
	private LinearLayout backGround;
	Context context;
	LinearLayout ll_contact;
	LinearLayout ll_rateus;
	LinearLayout ll_license_terms;
	LinearLayout ll_user_profile;
	LinearLayout ll_user_manual;
	TextView tv_version;
	TextView tv_close_session;

	/**
	 * Current manual asset. It is replaced on each manual click and deleted from storage in
	 * onDestroy, so it has to be set before either of those runs.
	 */
	private ArchivoAsset pdf;
    
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_about);
		
		// Applies the entry animation pair right after the layout is set; the exit pair is applied
		// wherever the activity finishes.
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	
		// Application context, used by the store click to read the package name and to start the
		// store intent.
		context = getApplicationContext();	
		
		ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
	    ll_rateus = (LinearLayout) findViewById(R.id.ll_rateus);
	    ll_user_profile = (LinearLayout) findViewById(R.id.ll_user_profile);
	    ll_license_terms = (LinearLayout) findViewById(R.id.ll_license_terms);
	    ll_user_manual = (LinearLayout) findViewById(R.id.ll_user_manual);
	    tv_version = (TextView) findViewById(R.id.tv_version);
	    tv_close_session = (TextView) findViewById(R.id.tv_close_session);
	    
	    // Placeholder asset, so the first manual click and onDestroy have an object to delete even
	    // if the manual was never opened.
	    pdf = new ArchivoAsset(Data.PROTOCOLOS, "NOEXISTE", this);
	   
	    ll_license_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	Intent intent = new Intent(AboutActivity.this, EulaActivity.class);
            	startActivity(intent);
			}
		});
	    
	    ll_user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(AboutActivity.this, PerfilUserActivity.class));
			}
		});
	    
	    
	    ll_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Builds a market: URI for this app's own package, the query id being the package
            	// name, so a store app can show its page.
            	Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            	
            	// Needed because the intent is started from the application context rather than
            	// from an activity, and Android requires a new task in that case.
            	goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	
            	// If no app handles market: URIs, the failure is shown as an alert crouton instead
            	// of ending the activity.
            	try {
            	    context.startActivity(goToMarket);
            	} catch (ActivityNotFoundException e) {
            		Crouton.showText(AboutActivity.this, "No se pudo lanzar Google Play", Style.ALERT);
            	}
			}
		});
	    
	    ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

			    // The message/rfc822 type offers the chooser apps that handle email messages;
			    // recipient, subject and a prompt body are prefilled.
			    Intent i = new Intent(Intent.ACTION_SEND);
			    i.setType("message/rfc822");
			    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"soporte@ayuda.example"});
			    i.putExtra(Intent.EXTRA_SUBJECT, "[PADMED ANDROID] Comentario de usuario");
			    i.putExtra(Intent.EXTRA_TEXT   , "Introduce aquí tu comentario, se lo más descriptivo posible con lo que te haya ocurrido: \n\n");
			    startActivity(Intent.createChooser(i, "Selecciona una aplicación de EMAIL"));
			}
		});
	    
	    ll_user_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Order matters: the previous copy is deleted, the field is replaced with the
				// manual asset, and that asset is copied out to storage and then opened, so
				// onDestroy only has to remove the latest copy.
				pdf.deleteFromSd();
				pdf = new ArchivoAsset(Data.PROTOCOLOS, "manualusuario.pdf", AboutActivity.this);
				pdf.copyToSd();
				pdf.open();
				
    		}
		});
		
    	try {
			// Shows the installed versionName; a NameNotFoundException is only logged, and the
			// label keeps its layout text.
			tv_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	tv_close_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Opens the preferences file named by PadMedActivity and removes the session and
				// user keys; commit writes synchronously, so the removals are stored before the
				// activity finishes.
				SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				
				edit.remove(PREFERENCES_NAME_GENERAL);
		    	edit.remove(PREFERENCES_PUSH_NOT_KEY);
		    	edit.remove(PREFERENCES_USER_SESION_ON);
		    	edit.remove(PREFERENCES_USERNAME);
		    	edit.remove(PREFERENCES_PASSWORD);
		    	edit.remove(PREFERENCES_USER_NAME);
		    	edit.remove(PREFERENCES_USER_COUNTRY);
		    	edit.remove(PREFERENCES_USER_SPEC);
		    	edit.remove(PREFERENCES_USER_TYPE);
		    	edit.remove(PREFERENCES_USER_PAYMENT);
		    	edit.remove(PREFERENCES_USER_DATE_FIRST);
		    	edit.remove(PREFERENCES_USER_LASTNAME);
		    	edit.remove(PREFERENCES_USER_LASTNAME);
		    	edit.remove(PREFERENCES_USER_LASTNAME);
		    	
				edit.commit();
				
				finish();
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
		
		// Pending croutons are cancelled so none stays attached to this finishing activity, and
		// the manual copy is deleted before the superclass teardown.
		Crouton.cancelAllCroutons();
		pdf.deleteFromSd();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// BACK finishes with the exit animation; other keys keep their usual handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (keyCode) {

				//BACK
				case KeyEvent.KEYCODE_BACK:
					
					finish();
			        overridePendingTransition(R.anim.anim_out_in, R.anim.anim_out_out);
					    
					break;
				default:
					return super.onKeyDown(keyCode, event);
			}
		}
		// Returning true marks the handled BACK press as consumed, so the default back handling
		// does not run as well.
		return true;
	}
}
