/*
 * Shows one button that opens an email chooser with a prefilled recommendation message that
 * carries store links for both platforms. No recipient is set, so the user fills it in within the
 * chosen mail app.
 */
package pad.med.lite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import pad.med.lite.R;

public class RecomiendaActivity extends Activity {

	LinearLayout backGround;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recomienda);


		Button recomienda = (Button) findViewById(R.id.bt_recomienda);

		recomienda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to email-capable apps; createChooser
				// shows the picker even when a default app exists.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Prueba PadMed, te la recomiendo!");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"PadMed incluye múltiples funciones útiles para el día a día del médico. Yo ya la uso, te la recomiendo.\n\nSi tienes iPhone (iOS) pincha aquí desde tu móvil para probarla:\nhttp://www.itunes.es/app/padmed\n\nSi tienes Android, pincha aquí para probarla:\nhttps://play.google.com/store/apps/details?id=pad.med.pro\n\n");
				startActivity(Intent.createChooser(emailIntent, "Selecciona una aplicación de EMAIL"));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
