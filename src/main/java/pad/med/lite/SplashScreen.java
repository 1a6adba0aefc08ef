/*
 * Shows a full-screen splash that fades in its background and content, then, after a 3000 ms delay
 * posted on a Handler, starts PadMedActivity and finishes itself. The menu key is swallowed
 * meanwhile, and onDestroy removes the pending Runnable.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SplashScreen extends Activity {

	/**
	 * Created while the activity is constructed on the main thread, so the posted Runnable runs
	 * there.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		
		LinearLayout background = (LinearLayout) findViewById (R.id.ll_background);
		LinearLayout container = (LinearLayout) findViewById (R.id.ll_container);
		background.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		
		Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
		background.startAnimation(fadein);
		container.startAnimation(fadein);
		
		// New handler to start the Menu-Activity
		// and close this Splash-Screen after some seconds.
		handler.postDelayed(myrunnable, 3000);
	}
	
	private Runnable myrunnable = new Runnable() {
        @Override
        public void run() {
            Intent MainIntent = new Intent(SplashScreen.this,PadMedActivity.class);
            startActivity(MainIntent);
            // finish() removes the splash from the back stack, so pressing back in the menu does
            // not return here.
            finish();
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		    // Consume the menu key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Leaving the splash before the delay ends cancels the pending start of the menu.
		handler.removeCallbacks(myrunnable);
		super.onDestroy();
	}
	  
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// The window gets a 32-bit RGBA pixel format, 8 bits per channel, once it is attached.
		window.setFormat(PixelFormat.RGBA_8888);
	}	
	  
}
