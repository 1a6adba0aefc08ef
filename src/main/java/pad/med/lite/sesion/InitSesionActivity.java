/*
 * Runs the sign-in screen: a card that starts in a loading state and only shows the email and
 * password form once a connectivity broadcast reports a network and a background HTTP probe of the
 * web server returns 200. After that probe succeeds, checkStatus asks the server for app status
 * and may show a blocking message. Sign-in and password recovery each post a JSON body from a
 * worker thread, read the first object of the JSON array reply into a string map, and report back
 * through runOnUiThread. Input fields are copied into activity fields on the UI thread before the
 * worker starts, and the worker only reads them. A successful sign-in stores the profile in shared
 * preferences and finishes with RESULT_OK. Back, the status OK button and the connection cancel
 * button finish with RESULT_CANCELED.
 */
package pad.med.lite.sesion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.v4.net.ConnectivityManagerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;
import pad.med.lite.auxiliars.MakeRequestToServer;
import pad.med.lite.auxiliars.SHA1;
import pad.med.lite.util.Status;

/**
 * The flow depends on connectionReceiver being registered in onResume, because the move from the
 * loading view to the form only happens through that receiver and checkConnectTask.
 */
public class InitSesionActivity extends Activity {

	/**
	 * Application context, used for preferences, connectivity, ANDROID_ID and inflating the
	 * recovery layout; dialogs and Croutons are given the activity itself instead.
	 */
	private Context context;
	private ProgressDialog pd = null;
	private EditText email, pass;
	private TextView emailRecovery, btInitReg;
	/**
	 * Assigned only when passwordRecovery inflates its dialog, so it is null until the recovery
	 * link has been tapped once.
	 */
	private EditText emailRec;
	LinearLayout container_form, container_loading, ll_card;
	Button btInSes;
	ProgressBar pbutton;
	
	/**
	 * st_email and st_pass are set in checkCredentialsInput and st_email_recovery in the recovery
	 * dialog, all on the UI thread, before the request thread that reads them is started.
	 */
	String st_email, st_email_recovery, st_pass;
	/**
	 * sha1_pass holds the hash sent to the server and, on success, saved in place of the plain
	 * password; android_id and tokenPush are reread at the start of each request method.
	 */
	private String sha1_pass, android_id, tokenPush;
	private TextWatcher email_watcher, pass_watcher, emailRec_watcher;
	
	/**
	 * Each dialog method builds a new instance only when its field is null or not showing, so at
	 * most one of each is on screen at a time.
	 */
	Dialog dialogLite, dialogStatus, dialogConnection;
	
	/**
	 * Written by checkConnectTask.onPostExecute with the result of the last server reachability
	 * probe.
	 */
	boolean padmedicineServerOn = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       	
		// Android requires window features to be requested before setContentView adds content, so
		// this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.initsesion_new);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
       	this.context = getApplicationContext();
       	// Keeps the soft keyboard hidden when the screen opens, because the form is hidden under
       	// the loading view at that point.
       	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       	
       	ll_card				= (LinearLayout)findViewById(R.id.ll_card);
       	container_form		= (LinearLayout)findViewById(R.id.container_form);
       	container_loading	= (LinearLayout)findViewById(R.id.container_loading);
       	email				= (EditText)findViewById(R.id.edtv_inses_email);
        pass				= (EditText)findViewById(R.id.edtv_inses_pass);
        emailRecovery		= (TextView)findViewById(R.id.recoveryEmail);
        btInSes			    = (Button)findViewById(R.id.bt_inses);
        btInitReg			= (TextView)findViewById(R.id.bt_init_reg);
        
	    btInSes.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		// Validates the input and, if it passes, starts the sign-in request.
	    		checkCredentialsInput();
	    		}
	    });
        
        emailRecovery.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		passwordRecovery();
        		}
        });
        
        btInitReg.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {	
        		startActivity(new Intent(InitSesionActivity.this, RegisterUserActivity.class));
        		}
        });
        
        // Each watcher resets the hint of its own field; the field they refer to is read when the
        // callback runs, so emailRec must already be inflated by then.
        email_watcher = new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if (count < before){
	        		email.setHint(R.string.hint_email);
	        	}
	        	email.setHint(R.string.empty);
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	        public void afterTextChanged(Editable s) { }
        };
        
        pass_watcher = new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if (count < before){
	        		pass.setHint(R.string.hint_pass);
	        	}
	        	pass.setHint(R.string.empty);
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	        public void afterTextChanged(Editable s) { }
        };
        
        emailRec_watcher = new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if (count < before){
	        		emailRec.setHint(R.string.hint_email);
	        	}
	        	emailRec.setHint(R.string.empty);
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	        public void afterTextChanged(Editable s) { }
        };
        
       // Start in the loading state; the form appears only after the connectivity broadcast and
       // checkConnectTask report a reachable server.
       inLoading();
         
	} // END onCreate()
	
	/**
	 * Checks run in a fixed order: network, empty email, empty password, then hashing. Each
	 * failure shows an alert Crouton and returns before the progress bar appears. The values are
	 * trimmed, so an email of "  " counts as empty.
	 */
	private void checkCredentialsInput() {
		if (MakeRequestToServer.checkConn(context) == false){
			Crouton.showText(InitSesionActivity.this, "Conéctate a internet para Iniciar Sesión", Style.ALERT);
		} else {
	  		st_pass 		= pass.getText().toString().trim();
	        st_email 		= email.getText().toString().trim();
	        
	        if(st_email.equals("")){
	        	Crouton.showText(InitSesionActivity.this, "Debes introducir tu email.", Style.ALERT);
	        } else if (st_pass.equals("")){
	        	Crouton.showText(InitSesionActivity.this, "Debes introducir una contraseña.", Style.ALERT);
	        } else {
				// hash password 
			   try {
				// The helper declares both checked exceptions; on either one, no request is sent
				// and the progress bar is never shown.
				sha1_pass = SHA1.SHA1(st_pass);
			   } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				Crouton.showText(InitSesionActivity.this, "Se ha producido un error al encriptar la contraseña.", Style.ALERT);
				return;
			   } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Crouton.showText(InitSesionActivity.this, "Se ha producido un error al encriptar la contraseña.", Style.ALERT);
				return;
			   }
	        	// The progress bar is shown before the thread starts, and each outcome branch of
	        	// makeInitSesion hides it again on the UI thread.
	        	showIndeterminateProgress();
	    		makeInitSesion();
	        }
		}
	}
	
	// Make Query to Web Server
	// Initiate Sesion
	private void makeInitSesion() {
		
       	// The device id is sent under the key "macaddress"; tokenPush falls back to "-" when no
       	// push key has been stored.
       	android_id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
       	final SharedPreferences preferences = context.getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
       	tokenPush = preferences.getString(PadMedActivity.PREFERENCES_PUSH_NOT_KEY, "-");
    	
       	// The request runs on its own thread because Android forbids network I/O on the main
       	// thread; the views are only touched from the runOnUiThread blocks.
       	new Thread(){
    		public void run(){
    			
    			JSONObject jsonHolder = new JSONObject();
    	        try {
    	        jsonHolder.put("useremail", st_email);
    	        jsonHolder.put("passuser", sha1_pass);
    	        jsonHolder.put("usertype", "desarrollo");
    	        jsonHolder.put("tokenpush", tokenPush);
    	        jsonHolder.put("model", android.os.Build.MODEL);
    	        jsonHolder.put("macaddress", android_id);
    	        jsonHolder.put("systemname", android.os.Build.VERSION.RELEASE);
    	        jsonHolder.put("manufacturer", android.os.Build.MANUFACTURER);
    	        jsonHolder.put("typedevice", "Android");
    	        	} catch (JSONException e) {
    	        	e.printStackTrace();
    	        	}
    	        
    	        try {
    	        	JSONArray jsonLogin;
       				// The reply must be a JSON array whose element 0 is an object; a non-array
       				// reply, an empty array or a network failure all throw and end up in the catch
       				// below.
       				String loginResult = MakeRequestToServer.makeRequest(PadMedActivity.PATH+"pdInitSesion.php", jsonHolder);
       				jsonLogin = new JSONArray(loginResult);
					JSONObject jsonResult = jsonLogin.getJSONObject(0);
					// Every value is copied with getString, so numbers and booleans in the reply
					// become their string form in the map.
					Iterator<String> jsonItr = jsonResult.keys();
                    final Map<String, String> map = new HashMap<String, String>();
                    while (jsonItr.hasNext()) {
                        String key = jsonItr.next();
                        map.put(key, jsonResult.getString(key));
                    }
                    
                    runOnUiThread(new Runnable(){
                    	public void run(){
                    		dismmissIndeterminateProgress();
                    		// The branch depends on "success": "no" shows the "error" field;
                    		// "invalid", "error" and "delete" show "info"; "yes" stores the
                    		// session. Any other value only hides the progress bar.
                    		if (map.get("success").equals("no")){
                    			Crouton.showText(InitSesionActivity.this, map.get("error").toString(), Style.ALERT);
                    		} else if (map.get("success").equals("invalid")){
                    			Crouton.showText(InitSesionActivity.this, map.get("info").toString(), Style.ALERT);
                       		} else if (map.get("success").equals("error")){
                       			Crouton.showText(InitSesionActivity.this, map.get("info").toString(), Style.ALERT);
                    		} else if (map.get("success").equals("delete")){
                    			Crouton.showText(InitSesionActivity.this, map.get("info").toString(), Style.ALERT);
                    		} else if (map.get("success").equals("yes")){
								Toast.makeText(InitSesionActivity.this,  map.get("info").toString(), Toast.LENGTH_LONG).show();
                    			// Saves the email, the hashed password, the profile fields from
                    			// the reply and the session-on flag. commit writes synchronously,
                    			// so the data is stored before finish returns control to the
                    			// caller.
                    			SharedPreferences.Editor editor = preferences.edit();
                    			editor.putString(PadMedActivity.PREFERENCES_USERNAME, st_email);
                    			editor.putString(PadMedActivity.PREFERENCES_PASSWORD, sha1_pass);
                    			editor.putString(PadMedActivity.PREFERENCES_USER_NAME, map.get("nombre").toString());
                    			editor.putString(PadMedActivity.PREFERENCES_USER_LASTNAME, map.get("apellidos").toString());
                    			editor.putString(PadMedActivity.PREFERENCES_USER_COUNTRY, map.get("pais").toString());
                    			editor.putString(PadMedActivity.PREFERENCES_USER_DATE_FIRST, map.get("fechainstall").toString());
                    			editor.putString(PadMedActivity.PREFERENCES_USER_PAYMENT, map.get("purchased").toString());
                    			editor.putString(PadMedActivity.PREFERENCES_USER_TYPE, map.get("tipoclave").toString());
                    			editor.putString(PadMedActivity.PREFERENCES_USER_SPEC, map.get("especialidad").toString());
                    			editor.putBoolean(PadMedActivity.PREFERENCES_USER_SESION_ON, true);
                    			editor.commit();
                    			// RESULT_OK tells the caller that a session now exists.
                    			setResult (RESULT_OK, null);
                    			finish();
                    			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    		}
                    	}
                    }); 
                    
                    
       			} catch (Exception e){
       				e.printStackTrace();
                	runOnUiThread(new Runnable(){
                		public void run(){
                            dismmissIndeterminateProgress();
        					Crouton.showText(InitSesionActivity.this, "Se ha producido algún error en el servidor", Style.ALERT);
        				}
        			});
       			}     
           	} // FIN RUN
        }.start();
    }
	
	// Make Query to Web Server
	// Make regenerate password option
	private void makeRecoveryPassword() {
		
       	// Only the trimmed recovery email is put into the request body, under the key "user".
       	android_id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
       	SharedPreferences preferences = context.getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
       	tokenPush = preferences.getString(PadMedActivity.PREFERENCES_PUSH_NOT_KEY, "-");
    	
       	new Thread(){
    		public void run(){
    			
    			JSONObject jsonHolder = new JSONObject();
    	        try {
    	        jsonHolder.put("user", st_email_recovery);
    	        	} catch (JSONException e) {
    	        	e.printStackTrace();
    	        	}
    	        
    	        try {
    	        	JSONArray jsonLogin;
       				String loginResult = MakeRequestToServer.makeRequest(PadMedActivity.PATH+"pdRegeneratePass.php", jsonHolder);
       				jsonLogin = new JSONArray(loginResult);
					JSONObject jsonResult = jsonLogin.getJSONObject(0);
					Iterator<String> jsonItr = jsonResult.keys();
                    final Map<String, String> map = new HashMap<String, String>();
                    while (jsonItr.hasNext()) {
                        String key = jsonItr.next();
                        map.put(key, jsonResult.getString(key));
                    }
                    
                    runOnUiThread(new Runnable(){
                    	public void run(){
                    		dismmissIndeterminateProgress();
                    		// "no" is shown as an alert Crouton with the "info" text and "yes" as
                    		// a long Toast; other values only hide the progress bar.
                    		if (map.get("success").equals("no")){
                    			Crouton.showText(InitSesionActivity.this, map.get("info").toString(), Style.ALERT);
                    		} else if (map.get("success").equals("yes")){
          						Toast.makeText(InitSesionActivity.this,  map.get("info").toString(), Toast.LENGTH_LONG).show();
                    		}
                    	}
                    });
                    
                    
       			} catch (Exception e){
       				e.printStackTrace();
                	runOnUiThread(new Runnable(){
                		public void run(){
  	                        dismmissIndeterminateProgress();
  	                        Crouton.showText(InitSesionActivity.this, "Se ha producido algún error en el servidor", Style.ALERT);
        				}
        			});
       			}     
           	}
        }.start();
    }
	
	// Dialogo para introducir email para recuperar password
	public boolean passwordRecovery() {
		// Inflated with the application context and attached to an AlertDialog built with the
		// activity.
		LayoutInflater li = LayoutInflater.from(context);
		View promtView = li.inflate(R.layout.custom_new_recovery_dialog, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set custom dialog view to alertdialog builder
		alertDialogBuilder.setView(promtView);
		// find views from the xml & set views
		emailRec = (EditText) promtView.findViewById(R.id.et_mail);
		// set dialog buttons
		alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.recuperar),
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
						// The dialog buttons close it by default, so an empty entry shows the
						// Toast and closes the dialog without sending anything.
						st_email_recovery = emailRec.getText().toString().trim();
						if(st_email_recovery.equals("")) {
					       	Toast.makeText(InitSesionActivity.this, "No has introducido el usuario.", Toast.LENGTH_LONG).show();
						} else {
							showIndeterminateProgress();
							makeRecoveryPassword();
						}
				}
				})
			.setNegativeButton(getResources().getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
					}
				});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// show it
			alertDialog.show();
			
			// Returns true on every call once the dialog is shown.
			return true;
	} // END passwordRecovery
    
	@Override
	public void onResume() {
	    super.onResume();
	    IntentFilter connFilter = new IntentFilter();
	    // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION, which
	    // onReceive checks. Because that broadcast is sticky, registering delivers the current
	    // network state at once, and that starts the server check.
	    connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
 		registerReceiver(connectionReceiver, connFilter);	
 		// Clears any leftover connection dialog; the receiver reopens it if the network is still
 		// down.
 		if (dialogConnection != null){
 			if(dialogConnection.isShowing()) dialogConnection.dismiss();
 		}
	}
	
   	@Override
   	protected void onRestart(){
   		super.onRestart();
   		if (dialogConnection != null){
   			if(dialogConnection.isShowing()) dialogConnection.dismiss();
   		}
   	}
	  
   	@Override
   	protected void onPause(){
   		super.onPause();
   		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
   		// registered, so the call is wrapped.
   		try {
   			unregisterReceiver(connectionReceiver);
   			
   			if (dialogConnection != null){
   				if(dialogConnection.isShowing()) dialogConnection.dismiss();
   			}
   		} catch (IllegalArgumentException e){
   			e.printStackTrace();
   		}
   	}
       
    @Override
    public void onBackPressed() {
   		super.onBackPressed();
   		// Marks the screen as closed without signing in.
   		setResult (RESULT_CANCELED, null);
   		finish();
   	}
    
    public void showIndeterminateProgress(){    			
		// The progress bar is looked up lazily on the first show and kept afterwards.
		if (pbutton == null){
			pbutton = (ProgressBar) findViewById(R.id.pbut);
		}
		pbutton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Must be preceded by at least one showIndeterminateProgress, since pbutton is only assigned
	 * there.
	 */
	public void dismmissIndeterminateProgress(){
		pbutton.setVisibility(View.GONE);
	}
	
	//#################### COMPROBACIONES PREVIAS Y DIALOGOS PREVIOS ####################################################
	
	// check if app status is enabled
	public void checkStatus(){
		// Posts the app variant, version name and OS as a JSON body with Ion. The callback parses
		// the JSON array reply with Gson into a Status list and uses only its first element.
		String URL = "http://www.clinic-app.example/products/padmed_pll/android/pdCheckStatus.php";
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		JsonObject json = new JsonObject();
		json.addProperty("pll_version_name", "LITE");
		json.addProperty("pll_version_number", pInfo.versionName);
		json.addProperty("pll_os", "ANDROID");
		
		Ion.with(this)
		.load("POST", URL)
		.setJsonObjectBody(json)
		.asJsonArray()
		.setCallback(new FutureCallback<JsonArray>()
		{
			 @Override
		    public void onCompleted(Exception e, JsonArray result) {
		        // An error is only logged; the reply is checked separately below.
		        if (e != null) {
		        	Log.e("IONE", "Error: "+e.toString());
		        }
		        if (result != null){
		        	Gson g = new Gson();
		            Type listType = new TypeToken<List<Status>>() {}.getType();
		            final List<Status> statusList = g.fromJson(result.toString(), listType);
		            if (statusList.size() > 0){
		            	Status item = statusList.get(0);
		            	Boolean activeApp = false;
		            	// The app counts as active if the enabled flag is 1, or if the date-range
		            	// flag is 1 and the current time in ms lies strictly between the two
		            	// dates. For example, with first=1000, second=5000 and now=3000 it is
		            	// active; with now=5000 it is not, unless the enabled flag is 1.
		            	if (item.getPll_enabled() == 1){
		            		activeApp = true;
		            	}
		            	if (item.getPll_date_range() == 1){
		            		long currentTime_ms = System.currentTimeMillis();
		            		if (item.getPll_first_date() < currentTime_ms && currentTime_ms < item.getPll_second_date()){
		            			activeApp = true;
		            		}
		            	}
		            	if (activeApp) {
		            		// When active, shows the server message in a dialog whose OK button
		            		// closes this screen.
		            		checkStatusDialog(InitSesionActivity.this, item.getPll_message());
		            	}
		            }
		        }
		    }
		});
	}
	
	// dialog
	public void lite_dialog(Context context){
		
		// The dialog cannot be cancelled by tapping outside or pressing back; only its two buttons
		// close it.
		if (dialogLite == null || !dialogLite.isShowing()){
			dialogLite = new Dialog(context);
			dialogLite.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogLite.setCanceledOnTouchOutside(false);
			dialogLite.setCancelable(false);
			dialogLite.setContentView(R.layout.dialog_lite);
			TextView tv_message = (TextView) dialogLite.findViewById(R.id.tv_message);
			Button bt_buypro = (Button) dialogLite.findViewById(R.id.bt_buypro);
			Button bt_notnow = (Button) dialogLite.findViewById(R.id.bt_notnow);
	  	
			tv_message.setText(R.string.not_available);
			bt_buypro.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the store details page for the package id shown, through the market:
					// scheme.
					intent.setData(Uri.parse("market://details?id=pad.med.pro"));
					startActivity(intent);
					dialogLite.dismiss();
				}
			});
			bt_notnow.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialogLite.dismiss();
				}
			});
			dialogLite.show();
		}
	}
	
	// dialog
	public void checkStatusDialog(Context context,String message){
		
		// Not cancelable, so the only way out is OK, which dismisses it and finishes with
		// RESULT_CANCELED.
		if (dialogStatus == null || !dialogStatus.isShowing()){
			dialogStatus = new Dialog(context);
			dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogStatus.setCanceledOnTouchOutside(false);
			dialogStatus.setCancelable(false);
			dialogStatus.setContentView(R.layout.dialog_status);
			TextView tv_message = (TextView) dialogStatus.findViewById(R.id.tv_message);
			Button bt_ok = (Button) dialogStatus.findViewById(R.id.bt_ok);
			
			tv_message.setText(message);
			bt_ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialogStatus.dismiss();
					setResult (RESULT_CANCELED, null);
					finish();
				}
			});
			dialogStatus.show();
		}
	}
	
	// dialog
	public void checkConnectionDialog(Context context){
		
		// Not cancelable. The data and Wi-Fi buttons open the matching system settings, and cancel
		// finishes with RESULT_CANCELED. Returning from settings triggers onResume, which
		// dismisses this dialog and registers the receiver again.
		if (dialogConnection == null || !dialogConnection.isShowing()){
			dialogConnection = new Dialog(context);
			dialogConnection.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogConnection.setCanceledOnTouchOutside(false);
			dialogConnection.setCancelable(false);
			dialogConnection.setContentView(R.layout.dialog_connection);
			Button bt_data = (Button) dialogConnection.findViewById(R.id.bt_data);
			Button bt_wifi = (Button) dialogConnection.findViewById(R.id.bt_wifi);
			Button bt_cancelar = (Button) dialogConnection.findViewById(R.id.bt_cancelar);
			
			bt_data.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialogConnection.dismiss();
					startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
				}
			});
			bt_wifi.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialogConnection.dismiss();
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
			});
			bt_cancelar.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialogConnection.dismiss();
					setResult (RESULT_CANCELED, null);
					finish();
				}
			});
			dialogConnection.show();
		}
	}
	
	// Broadcast receiver para checkear cambios de conexión en el dispositivo
	BroadcastReceiver connectionReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
	        // Any dialog already showing is dismissed first, so each broadcast leaves at most one
	        // fresh connection dialog.
	        if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
	        	
	    		if (dialogConnection != null){
	    			if(dialogConnection.isShowing()) dialogConnection.dismiss();
	    		}
	        	
	    		ConnectivityManager manager = (ConnectivityManager) context
	                    .getSystemService(Context.CONNECTIVITY_SERVICE);

	    		// Reads the network info carried by this broadcast rather than the current active
	    		// network.
	    		boolean isConnected = ConnectivityManagerCompat.getNetworkInfoFromBroadcast(manager, intent).isConnected();
	            if(isConnected){
	            	// Each connected broadcast starts a new probe task, which puts the card back
	            	// into the loading state first.
	            	new checkConnectTask(InitSesionActivity.this).execute();
	            }
	            else{
	            	// Hides the whole card so that only the connection dialog is visible.
	            	ll_card.setVisibility(View.GONE);
		            checkConnectionDialog(InitSesionActivity.this);
	            }
	        }			
		}
	    	
	};
	
	/**
	 * Shows the card with the loading view faded in and the form hidden.
	 */
	public void inLoading(){
		ll_card.setVisibility(View.VISIBLE);
		container_form.setVisibility(View.GONE);
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.fadein);
		container_loading.startAnimation(animation1);
		container_loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The reverse of inLoading: hides the loading view and fades the form in.
	 */
	public void inForm(){
		ll_card.setVisibility(View.VISIBLE);
		container_loading.setVisibility(View.GONE);
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.fadein);
		container_form.startAnimation(animation1);
		container_form.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only plays the fade-out; the view's visibility is left unchanged.
	 */
	public void outLoading(){
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		container_loading.startAnimation(animation1);
	}
	
	public void outForm(){
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		// With fill-after off, the view goes back to its unanimated look once the fade ends.
		animation1.setFillAfter(false);
        container_form.startAnimation(animation1);
	}
	
	/**
	 * Blocking check, run from doInBackground. It returns true only when an active network is
	 * connected and a request to the server gets HTTP 200 with a 1000 ms connect timeout. Any
	 * IOException is logged and gives false.
	 */
	public boolean checkPadMedConnection() {
		boolean connection = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			try {
				URL url = new URL("http://www.clinic-app.example/");
				HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
				urlc.setRequestProperty("User-Agent", "test");
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(1000); // timeout in milliseconds
				urlc.connect();
				if (urlc.getResponseCode() == 200) {
					connection = true;
				}
			} catch (IOException e) {
				Log.e("WARNING_NONET", "Error checking internet connection", e);
			}
		}
		return connection;
	}
	
	/**
	 * onPreExecute shows the loading view on the UI thread, doInBackground runs the blocking
	 * probe, and onPostExecute applies the result on the UI thread.
	 */
	public class checkConnectTask extends AsyncTask<Void, Void, Boolean> {
		private final Context AsynTaskContext;
			
		public checkConnectTask(Context context){
			AsynTaskContext = context;
		}
				
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			inLoading();
		}
			
		@Override
		protected Boolean doInBackground(Void... params) {
			return checkPadMedConnection();
		}
		
		protected void onPostExecute(final Boolean success) {
			// The constructor is always given InitSesionActivity.this, so this cast holds.
			InitSesionActivity activity = (InitSesionActivity) AsynTaskContext;
			activity.padmedicineServerOn = success;
			// On success, shows the form and starts the status query; otherwise hides the card and
			// asks the user to fix the connection.
			if (success){
				Log.e(getApplicationInfo().packageName, "CONNECTION="+success);
				inForm();
				checkStatus();
			} else {
				Log.e(getApplicationInfo().packageName, "CONNECTION="+success);
				ll_card.setVisibility(View.GONE);
	            checkConnectionDialog(InitSesionActivity.this);
			}
	    }
	} // END checkConnectTask
	
}
