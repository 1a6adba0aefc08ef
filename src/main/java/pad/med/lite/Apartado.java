/*
 * Shows one section either as protocol HTML loaded from assets into a WebView or, when TYPE is 99,
 * as an algorithm image decoded from assets into a zoomable NewTouchImageView. onCreate reads the
 * extras and picks the branch; for an algorithm it resolves the image file name through
 * AlgoritmosDataBase. onResume then decodes that image with drawable_from_url, downsampling it
 * against the static WIDTH and HEIGHT targets.
 */
package pad.med.lite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import pad.med.lite.auxiliars.NewTouchImageView;
import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.ProtocolosDBManager;

public class Apartado extends Activity {
	/**
	 * Target size for downsampling, shared by all instances; onResume sets each to 1500 while it
	 * is still 0.
	 */
	public static int WIDTH= 0;
	public static int HEIGHT= 0;

	int id;
	int type;
	String nombre;
	WebView webView;
	NewTouchImageView img;
	private Bitmap foto;

	ProtocolosDBManager dbm;

	private AlgoritmosDataBase adb;
	String algoritmo;

	private String nombre_alg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apartado);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getInt("ID");
			type = bundle.getInt("TYPE");
			nombre = bundle.getString("NAME");
			if (bundle.getString("ALGORITMO") != null) {
				algoritmo = bundle.getString("ALGORITMO");
			}

		} else {
			this.finish();
		}

		TextView title = (TextView) findViewById(R.id.title);
		dbm = new ProtocolosDBManager(this, 0);
		dbm.Open();
		webView = (WebView) findViewById(R.id.webview);
		img = (NewTouchImageView) findViewById(R.id.webview2);
		// Any TYPE other than 99 is a protocol section whose title and HTML file name come from
		// ProtocolosDBManager.
		if (type != 99) {
			title.setText(nombre + "\n " + dbm.getApartadoName(type, id));
			webView.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);

			String ar = dbm.getApartadoContent(type, id);

			if (PadMedActivity.DEBUG) {
				Log.e("PADMED", "CARGANDO ARCHIVO 1: " + ar);
			}
			webView.loadUrl("file:///android_asset/protocolos/html/" + ar);

			// SUPONGO QUE COLOR TRANSPA

			webView.setBackgroundColor(Color.TRANSPARENT);
			// closinge conection
			dbm.Close();

		} else {

			// global layout listener logging the view's Height & Width
			img.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			ViewTreeObserver vto = img.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					if (PadMedActivity.DEBUG) {
						Log.w(PadMedActivity.TAG, "Height: " + img.getHeight());
					}
					if (PadMedActivity.DEBUG) {
						Log.w(PadMedActivity.TAG, "Width: " + img.getWidth());
					}
				}
			});

			adb = new AlgoritmosDataBase(this);
			adb.openDataBase();

			// Here ALGORITMO is parsed as an integer id, and the returned name is the asset file
			// decoded in onResume.
			nombre_alg = adb.getNombreAlgoritmo(Integer.parseInt(algoritmo));

			// cerrando conexions
			adb.openDataBase();
			adb.close();

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (PadMedActivity.DEBUG) {
			Log.i(PadMedActivity.TAG, "en el ON RESUME DEL APARTADO " + HEIGHT + " :: "
					+ WIDTH);
		}

		try {
			if (0==HEIGHT)
			{
				HEIGHT=1500;
			}

			if (0==WIDTH)
			{
				WIDTH=1500;
			}
			// The image is decoded again on every resume, using the targets set just above.
			img.setImageBitmap(drawable_from_url(""));
			img.setMaxZoom(4f);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (PadMedActivity.DEBUG) {
			Log.i(PadMedActivity.TAG, "en el ONSTAR DEL APARTADO");
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (PadMedActivity.DEBUG) {
			Log.d(PadMedActivity.TAG, "Aaprtado onDestroy 1");
		}
	}

	/**
	 * Loads the algorithm image from the assets, downsampled by a power of 2
	 * when it is large. The url parameter is not used.
	 * 
	 * @param url
	 * @return Bitmap
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	 Bitmap drawable_from_url(String url) throws MalformedURLException, IOException

	{
		InputStream at = getAssets().open("images/Algoritmos/" + nombre_alg);        
		  BitmapFactory.Options options= new BitmapFactory.Options();
		  options.inJustDecodeBounds=true;
		BitmapFactory.decodeStream(at, null, options);
		   
		   // scaleByHeight picks the side further from its target. Example: a 3000 wide by 4000
		   // high image with both targets at 1500 gives 2500 >= 1500, so height decides.
		   Boolean scaleByHeight=Math.abs(options.outHeight-HEIGHT) >= Math.abs(options.outWidth-WIDTH);
		    // Only images whose area times two reaches 80000 are sampled; a 100x100 image gives
		    // 20000 and is decoded at full size.
		    if(options.outHeight*options.outWidth*2 >= 80000){
		        // Load, scaling to smallest power of 2 that'll get it <= desired dimensions
		        double sampleSize=scaleByHeight
		            ? options.outHeight / HEIGHT
		            : options.outWidth / WIDTH;
		        // The ratio is integer division before widening, then rounded down to a power of
		        // two: 4000 / 1500 = 2, log2 of 2 is 1, so inSampleSize is 2. A ratio of 0 yields
		        // 0, which BitmapFactory treats as 1.
		        options.inSampleSize=
		            (int)Math.pow(2d, Math.floor(
		            Math.log(sampleSize)/Math.log(2d)));
		    }
		   
		    // Do the actual decoding
		    options.inJustDecodeBounds=false;
		    options.inPurgeable=true;
		    
		    
		    // A second stream is opened because the bounds pass has already consumed the first.
		    InputStream in = this.getAssets().open(
		    		"images/Algoritmos/" + nombre_alg);
		    Bitmap  bitmap = BitmapFactory.decodeStream(in, 
		    		null, options);
		
		// Both streams are closed once decoded.
		at.close();
		in.close();
		return bitmap;

	}
}
