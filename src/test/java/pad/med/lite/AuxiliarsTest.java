/*
 * Checks two helpers: SHA1 against the digest of "abc", and the swipe listener, by feeding it a
 * down, move, up sequence and recording which callback fires.
 */
package pad.med.lite;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pad.med.lite.auxiliars.OnSwipeTouchListener;
import pad.med.lite.auxiliars.SHA1;

import static org.junit.Assert.assertEquals;

public class AuxiliarsTest extends PadmedTest {

	@Test
	public void sha1IsLowercaseHexOfUtf8() throws Exception {
		// The expected value is the standard SHA-1 test vector for "abc".
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.SHA1("abc"));
	}

	private static String fling(float fromX, float toX) {
		final StringBuilder seen = new StringBuilder();
		OnSwipeTouchListener listener = new OnSwipeTouchListener() {
			@Override
			public void onSwipeRight() {
				seen.append("right");
			}

			@Override
			public void onSwipeLeft() {
				seen.append("left");
			}
		};
		View view = new View(RuntimeEnvironment.getApplication());
		long t = SystemClock.uptimeMillis();
		// All three events share one down time, are 20 ms apart and stay at y 300, so only the
		// horizontal distance and speed vary between calls.
		listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		return seen.toString();
	}

	@Test
	public void swipeTellsRightFromLeft() {
		assertEquals("right", fling(50, 450));
		assertEquals("left", fling(450, 50));
		// A 30 px move over 40 ms must fire neither callback, which leaves the string empty.
		assertEquals("", fling(200, 230));
	}
}
