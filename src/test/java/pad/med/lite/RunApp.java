package pad.med.lite;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * Starts the app as Android does, beside the stand-in of its server: the launcher activity, its
 * splash timer, then each screen the one before starts, printing what each shows once it has
 * settled. Not a test: the README's start command runs it.
 */
public class RunApp extends PadmedTest {

	/**
	 * Ten waits of 500 ms idle plus 200 ms sleep allow about 7 seconds for a screen to start the
	 * next one before the run stops.
	 */
	@Test
	public void run() throws Exception {
		server();
		Activity screen = start(launcher());
		// At most five screens follow the launcher.
		for (int i = 0; screen != null && i < 5; i++) {
			Intent next = null;
			for (int wait = 0; next == null && wait < 10; wait++) {
				idle(500);
				// A real sleep gives work on other threads time to finish.
				Thread.sleep(200);
				next = started(screen);
			}
			show(screen);
			if (next != null)
				System.out.println("-> " + next.getComponent().getShortClassName());
			screen = next == null ? null : start(next);
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.print(texts(screen));
	}
}
