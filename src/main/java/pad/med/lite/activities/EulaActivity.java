package pad.med.lite.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import pad.med.lite.R;

/**
 * Terms of use: the text of layout eula, closed by its accept button.
 */
public class EulaActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eula);

		findViewById(R.id.bt_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
