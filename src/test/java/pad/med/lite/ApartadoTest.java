/*
 * Opens the detail screen with the extras it reads for an algorithm image, then sends it synthetic
 * pinch gestures to check the zoom limit. scale reads the horizontal scale from the image matrix.
 * touch builds one MotionEvent with a pointer for each x coordinate, all at y 150.
 */
package pad.med.lite;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pad.med.lite.auxiliars.NewTouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ApartadoTest extends PadmedTest {

	private static float scale(NewTouchImageView img) {
		float[] m = new float[9];
		img.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	private static void touch(View v, int action, float... xs) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow the array index, so pointer index 1 in ACTION_POINTER_DOWN refers
			// to the second finger.
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xs[i];
			c[i].y = 150;
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void algorithmImageZoomsByPinchUpToFourTimes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Apartado.class)
				.putExtra("ID", 5).putExtra("TYPE", 99).putExtra("NAME", "algoritmo_5.png").putExtra("ALGORITMO", "5");
		Apartado apartado = start(intent);
		idle(100);
		NewTouchImageView img = apartado.findViewById(R.id.webview2);
		// The plain web view is hidden when an image name is passed.
		assertEquals(View.GONE, apartado.findViewById(R.id.webview).getVisibility());
		assertNotNull(img.getDrawable());
		float fitted = scale(img);
		touch(img, MotionEvent.ACTION_DOWN, 150);
		// The pointer index is shifted into the action bits to say that the second finger went
		// down.
		touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 170);
		// The fingers spread from 20 px apart to gaps of 450 px and then up to 5850 px. That is
		// far more than four times the starting gap, so the final scale can only show the upper
		// clamp.
		for (int x = 300; x <= 3000; x += 300)
			touch(img, MotionEvent.ACTION_MOVE, 150 - x, x);
		assertEquals(4 * fitted, scale(img), 0.01);
	}
}
