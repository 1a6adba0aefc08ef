/*
 * Application subclass that adds nothing to the platform's default start-up.
 */
package pad.med.lite;

import android.app.Application;

public class Padmed extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
