package pad.med.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the content screens' tests share: dialogs, long presses, and
 * real pixels (native graphics) to tell the algorithm images apart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ContentTest extends PadmedTest {

	/** Holds a finger on the list's visible row past the long-press time, then lifts it. */
	static void longPress(ListView list, int row) {
		View v = list.getChildAt(row);
		float x = v.getLeft() + 10, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(1000);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** Opens the group and taps its child, as a user does. */
	static void tapChild(ExpandableListView list, int group, int child) {
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, 0);
		idle(100);
	}

	/** The section page shows this image of assets/images/Algoritmos/, once UIL has loaded it. */
	static void assertShowsImage(Activity page, String file) throws IOException {
		BitmapFactory.Options rgb565 = new BitmapFactory.Options();
		rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap asset = BitmapFactory.decodeStream(page.getAssets().open("images/Algoritmos/" + file), null, rgb565);
		ImageView view = page.findViewById(R.id.algoritmo);
		waitFor(() -> {
			Drawable shown = view.getDrawable();
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == asset.getWidth();
		});
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2),
				shown.getPixel(asset.getWidth() / 2, asset.getHeight() / 2));
		assertEquals(View.GONE, page.findViewById(R.id.protocolo).getVisibility());
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the view showing exactly this text, or its row, in the latest dialog. */
	static void tap(String text) {
		View v = find(dialog().getWindow().getDecorView(), text);
		assertTrue(text + " not in dialog", v != null);
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else
			v.performClick();
		idle(100);
	}

	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The latest dialog is the lite one: its buy button asks the market, "not now" closes it. */
	static void assertLiteDialog(Activity activity) {
		Dialog lite = dialog();
		assertTrue(lite.isShowing());
		assertEquals(activity.getString(R.string.not_available),
				((TextView) lite.findViewById(R.id.tv_message)).getText().toString());
		lite.findViewById(R.id.bt_buypro).performClick();
		Intent market = started(activity);
		assertEquals("market://details?id=pad.med.pro", market.getDataString());
		assertTrue(!lite.isShowing());
		ShadowDialog.reset();
	}
}
