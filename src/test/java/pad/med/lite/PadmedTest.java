package pad.med.lite;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import pad.med.lite.auxiliars.MakeRequestToServer;
import pad.med.lite.auxiliars.SHA1;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.sesion.InitSesionActivity;
import server.ClinicAppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of the app shares: the device's app folder that the code's fixed database
 * paths name, and starting screens as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PadmedTest {

	@BeforeClass
	public static void dispositivo() {
		// The app opens its databases at this fixed device path, which a host machine lacks.
		new File("/data/data/pad.med.lite/databases").mkdirs();
	}

	/**
	 * Crouton's queue is static and waits on the main looper, which each test starts afresh: a
	 * message left showing would hold back every later test's messages.
	 */
	@Before
	public void noCroutonLeft() {
		Crouton.cancelAllCroutons();
	}

	/** The launcher intent the manifest declares. */
	public static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("pad.med.lite");
	}

	/** Starts the activity an explicit intent names, through its whole start. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, post-create, resume and makes the window visible.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The intent the activity started last, or null. */
	public static Intent started(Activity activity) {
		// This consumes the intent, so the next call gives the one started after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts what the activity started last. */
	public static <T extends Activity> T follow(Activity activity) {
		Intent next = started(activity);
		if (next == null)
			throw new AssertionError("nothing started from " + activity.getClass().getSimpleName());
		return start(next);
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The texts the user sees in the activity's window, one per line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// Hidden views and all their children count as unseen.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty TextViews add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	/** Runs the main looper until the condition holds, for work on other threads; 20 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		// idle advances the looper's clock 100 ms per round. The 50 ms sleep gives real background
		// threads time, so 400 rounds cover about 20 s of real time.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 400)
				throw new AssertionError("waited 20 s in vain");
			idle(100);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The rows a PADMED query gives, cells joined by '|', one row a line. */
	public static String rows(String sql) {
		DatabaseManager dbm = new DatabaseManager(RuntimeEnvironment.getApplication(), 1);
		Cursor c = dbm.Open().rawQuery(sql, null);
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				out.append(i > 0 ? "|" : "").append(c.getString(i));
			out.append('\n');
		}
		// Closes both the cursor and the manager; every call opens its own.
		c.close();
		dbm.Close();
		return out.toString();
	}

	/** Waits until the activity shows the message, e.g. a Crouton's. */
	public static void see(Activity activity, String message) {
		// The trailing newline makes the message end where a shown text ends.
		waitFor(() -> texts(activity).contains(message + "\n"));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Starts the stand-in of the app's server (stubs/server) and gives the device the sticky
	 * broadcast of its connected network, as a device has it.
	 */
	public static void server() throws Exception {
		ClinicAppServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent network = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		network.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
		// Sticky, so receivers registered later still get the connected state.
		app.sendStickyBroadcast(network);
	}

	/** Registers an account at the stand-in as the register screen does. */
	public static void account(String email, String pass) throws Exception {
		JSONObject holder = new JSONObject().put("name", "Ana").put("lastname", "Ruiz").put("email", email)
				.put("country", "Chile").put("spec", "Urgencias").put("password", SHA1.SHA1(pass))
				.put("usertype", "final");
		MakeRequestToServer.makeRequest(PadMedActivity.PATH + "pdRegister.php", holder);
	}

	/** The sign-in screen that the activity started for a result, once its form shows. */
	public static InitSesionActivity signInScreen(Activity caller) {
		final InitSesionActivity sesion = follow(caller);
		waitFor(() -> sesion.findViewById(R.id.container_form).getVisibility() == View.VISIBLE);
		return sesion;
	}

	/**
	 * Signs in on the sign-in screen the menu started, against the stand-in, then returns to the
	 * menu as Android does: its result, then onResume.
	 */
	public static void signIn(Activity menu, String email, String pass) {
		// Peeked before follow() consumes it, because backTo needs the request to deliver the
		// result.
		Intent gate = shadowOf(menu).peekNextStartedActivity();
		InitSesionActivity sesion = signInScreen(menu);
		type(sesion, R.id.edtv_inses_email, email);
		type(sesion, R.id.edtv_inses_pass, pass);
		sesion.findViewById(R.id.bt_inses).performClick();
		waitFor(sesion::isFinishing);
		backTo(menu, gate, sesion);
	}

	/** The main menu, signed in through its sign-in gate against the stand-in if not yet. */
	public static PadMedActivity menu() {
		try {
			server();
			account("ana@clinica.example", "clave1");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Sign-in state lives in preferences, so a test that has already signed in skips the gate.
		boolean signedIn = RuntimeEnvironment.getApplication().getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, 0)
				.getBoolean(PadMedActivity.PREFERENCES_USER_SESION_ON, false);
		PadMedActivity menu = start(PadMedActivity.class);
		if (!signedIn)
			signIn(menu, "ana@clinica.example", "clave1");
		return menu;
	}

	/**
	 * Android's return to an activity: the result of the one it started for a result (request),
	 * then onResume.
	 */
	public static void backTo(Activity below, Intent request, Activity closed) {
		if (request != null)
			shadowOf(below).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
		((Instrumentation) ReflectionHelpers.getField(below, "mInstrumentation")).callActivityOnResume(below);
	}
}
