package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test of the app shares: the device's app folder that the code's fixed database
 * paths name, and starting screens as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PadmedTest {

	@BeforeClass
	public static void dispositivo() {
		new File("/data/data/pad.med.lite/databases").mkdirs();
	}

	/** Crouton's queue outlives a test: one left from an earlier test would hold back the next. */
	@Before
	public void sinCroutons() {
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
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
