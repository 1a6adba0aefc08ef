/*
 * Shows one section like Apartado, but loads the algorithm image from assets with Universal Image
 * Loader and adds zoom and pan with PhotoViewAttacher. onCreate sets the display options and
 * initialises the process-wide ImageLoader once. init_and_load then reads the extras, and load
 * chooses between protocol HTML in a WebView (TYPE not 99) and the image (TYPE 99). onDestroy
 * releases whichever view was filled.
 */
package pad.med.lite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.ProtocolosDBManager;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ApartadoOptimized extends Activity {

	int id;
	int type;
	String nombre;
	WebView webView;
	AlgoritmosDataBase adb;
	String algoritmo;

	ProtocolosDBManager dbm;
	TextView tv_title;
	ImageView imageView;
	PhotoViewAttacher mAttacher;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apartado_optimized);

		// Images are shown at their original size in RGB_565, with placeholders while loading and
		// on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.pm2_error)
				.showImageOnLoading(R.drawable.cargando)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Create global configuration and initialize ImageLoader with this
		// configuration
		config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(4).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();

		// ImageLoader is a singleton, so only the first activity to reach here initialises it;
		// later configs built here are not applied.
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.init(config);
		}

		// INITIALIZE AND LOAD
		init_and_load();
	}

	public void init_and_load() {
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

		webView = (WebView) findViewById(R.id.protocolo);
		tv_title = (TextView) findViewById(R.id.title);
		imageView = (ImageView) findViewById(R.id.algoritmo);
		load();
	}

	public void load() {

		if (type != 99) {
			dbm = new ProtocolosDBManager(this, 0);
			dbm.Open();

			tv_title.setText(nombre + "\n " + dbm.getApartadoName(type, id));
			webView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			String ar = dbm.getApartadoContent(type, id);
			webView.loadUrl("file:///android_asset/protocolos/html/" + ar);
			dbm.Close();

		} else {
			imageView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			adb = new AlgoritmosDataBase(this);
			adb.openDataBase();
			// The image file name comes from the database by ID, while the title shows the
			// ALGORITMO extra.
			String alg_name = adb.getNombreAlgoritmo(id);
			tv_title.setText(algoritmo);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage("assets://" + "images/Algoritmos/" + alg_name,
							imageView, options);
			// Attached to the same ImageView that displayImage fills, giving it pinch zoom and
			// panning.
			mAttacher = new PhotoViewAttacher(imageView);

			adb.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// type picks the view that load filled. Below API 18 clearView is used; from 18 on, a
		// blank page is loaded instead.
		if (type != 99) {
			if (Build.VERSION.SDK_INT < 18) {
				webView.clearView();
			} else {
				webView.loadUrl("about:blank");
			}
		} else {
			imageView.setImageDrawable(null);
		}
	}

}
