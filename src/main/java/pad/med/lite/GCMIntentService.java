/*
 * Handles Google Cloud Messaging callbacks for the app's sender id. Incoming messages, errors and
 * unregistration are only logged, and only when DEBUG is set. A successful registration stores the
 * device's registration id in the app's general preferences, then passes it to registroServidor.
 * mostrarNotificacion posts a status-bar alert with sound for a given message text.
 */
package pad.med.lite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		// Passes the sender id that the base service registers with.
		super(PadMedActivity.SENDER_ID);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if (PadMedActivity.DEBUG)
			Log.d(PadMedActivity.TAG, "MENSAJE ");
		// The payload text comes from the "msg" extra and is only logged.
		String msg = intent.getExtras().getString("msg");
		if (PadMedActivity.DEBUG)
			Log.d(PadMedActivity.TAG, "Mensaje: " + msg);
	}

	@Override
	protected void onError(Context context, String errorId) {
		if (PadMedActivity.DEBUG)
			Log.d(PadMedActivity.TAG, "ERROR " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		if (PadMedActivity.DEBUG)
			Log.d(PadMedActivity.TAG, "REGISTRATION: Registrado OK: " + registrationId);

		SharedPreferences prefs = context.getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Saved under the push key in the general preferences file, where other classes can read
		// it; commit writes it synchronously.
		edit.putString(PadMedActivity.PREFERENCES_PUSH_NOT_KEY, registrationId);
		edit.commit();

		registroServidor(registrationId);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (PadMedActivity.DEBUG)
			Log.d(PadMedActivity.TAG, "DESREGISTRADO ");
	}

	private void registroServidor(String registrationId) {
	}

	@SuppressWarnings("unused")
	private void mostrarNotificacion(Context context, String msg) {
		String ns = Context.NOTIFICATION_SERVICE;

		NotificationManager notManager = (NotificationManager) context
				.getSystemService(ns);
		int icono = android.R.drawable.stat_sys_warning;
		CharSequence textoEstado = "Alerta!";
		long hora = System.currentTimeMillis();

		// Uses the built-in warning icon, with the current time as the event timestamp.
		Notification notif = new Notification(icono, textoEstado, hora);

		Context contexto = context.getApplicationContext();
		CharSequence titulo = "Notificación de PADMED";
		CharSequence descripcion = msg;

		Intent notIntent = new Intent(contexto, GCMIntentService.class);
		PendingIntent contIntent = PendingIntent.getActivity(contexto, 0,
				notIntent, 0);

		notif.setLatestEventInfo(contexto, titulo, descripcion, contIntent);
		// Auto-cancel removes the notification when it is tapped; FLAG_SHOW_LIGHTS requests the
		// notification light.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		notif.flags |= Notification.FLAG_SHOW_LIGHTS;

		// The fixed id 1 makes each new notification replace the previous one instead of stacking.
		notManager.notify(1, notif);
		
		// Plays the default notification sound separately from the notification itself.
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification); 
		r.play();
		
	}

}
