package pad.med.lite.auxiliars;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom. The image starts fitted to the view (zoom 1) and can be zoomed up
 * to maxZoom around the fingers' focus point.
 */
public class NewTouchImageView extends ImageView {

	/**
	 * zoom stays within 1..maxZoom, with 1 being the fitted size.
	 */
	private float maxZoom = 3f;
	private float zoom = 1f;
	// Fitted matrix taken at the first pinch, and the one applied while zoomed.
	private Matrix baseMatrix;
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;

	public NewTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/**
	 * A max below 1 keeps the zoom at 1, because the floor of 1 in onScale wins.
	 */
	public void setMaxZoom(float max) {
		maxZoom = max;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Always true, so the MOVE and UP events of a pinch reach the detector.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Switch to MATRIX keeping the fitted placement FIT_CENTER computed.
			if (baseMatrix == null) {
				// A copy, so the fitted placement stays fixed while matrix is scaled.
				baseMatrix = new Matrix(getImageMatrix());
				matrix.set(baseMatrix);
				setScaleType(ScaleType.MATRIX);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Clamped to 1..maxZoom. At zoom 2.5 with a scale factor of 1.5 the result is 3, and
			// the matrix is scaled by 3 / 2.5 = 1.2.
			float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), maxZoom));
			float factor = newZoom / zoom;
			zoom = newZoom;
			if (zoom == 1f) {
				// Back at the fitted size: drop any offset left by zooming around other points.
				matrix.set(baseMatrix);
			} else {
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			}
			setImageMatrix(matrix);
			return true;
		}
	}
}
