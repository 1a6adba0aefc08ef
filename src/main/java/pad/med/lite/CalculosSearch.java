/*
 * Lists every calculation from CalculosDataBase as PojoCalculo items in an AdapterCalculo and
 * narrows them as the user types. The tapped one opens as an activity from pad.med.lite.calculos,
 * but only when its id is in calculos_lite; any other id shows a dialog offering a store page. The
 * text watcher, click handler and loadCalcs share the adapter field, so the watcher is attached
 * only after loadCalcs has created it. A second DatabaseManager connection is opened at start and
 * closed in onDestroy.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pad.med.lite.adapters.AdapterCalculo;
import pad.med.lite.adapters.PojoCalculo;
import pad.med.lite.db.CalculosDataBase;
import pad.med.lite.db.DatabaseManager;

public class CalculosSearch extends Activity {

	CalculosDataBase CalculosDbHelper;

	private EditText et_search_calc;

	private ListView lv_calculos;

	private AdapterCalculo adapter;

	private ImageView iv_clear;

	private TextWatcher search_watcher;

	private List<PojoCalculo> calcList = new ArrayList<PojoCalculo>();

	Dialog dialogLite;

	Dialog alert2 = null;

	private DatabaseManager _dbm2;

	private Dialog dialogoOpciones = null;

	AlertDialog.Builder builder = null;

	ListView modeList = null;

	ArrayAdapter<String> opcionesLongClick = null;

	private Cursor mGroupsCursor;

	ArrayList<String> clases = new ArrayList<String>();

	// ids of the calculations available in the lite version
	Integer[] calculos_lite = { 6, 8, 18, 37, 51, 75 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_calculos_search);
		// Keeps the keyboard hidden until the search field is used
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Stays open for the activity's lifetime; onDestroy closes it and clears the field.
		_dbm2 = new DatabaseManager(this, 1);
		_dbm2.Open();

		this.lv_calculos = (ListView) findViewById(R.id.lv_calcs);
		et_search_calc = (EditText) findViewById(R.id.et_search_calc);
		iv_clear = (ImageView) findViewById(R.id.iv_delete);
		iv_clear.setVisibility(View.GONE);

		search_watcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A shrinking edit restores the full list first, until the filter's result arrives.
				if (count < before) {
					adapter.resetData();
				}
				// clases is refreshed on every keystroke with the typed text.
				clases = CalculosDbHelper.getClases(s.toString());
				// Filtering runs asynchronously, and the adapter updates the visible rows when it
				// finishes.
				adapter.getFilter().filter(s.toString());

				// The clear icon is visible only while the field holds text.
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		};

		CalculosDbHelper = new CalculosDataBase(this);

		try {
			CalculosDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// The adapter must exist before the watcher is attached below, since onTextChanged calls
		// into it.
		loadCalcs(null);
		lv_calculos.setTextFilterEnabled(true);

		et_search_calc.addTextChangedListener(search_watcher);

		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which restores the full list and hides the
				// icon as well.
				et_search_calc.setText("");
				iv_clear.setVisibility(View.GONE);
			}
		});

		lv_calculos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				boolean exists;
				Class<?> theClass = null;

				String[] clase = clases.toArray(new String[clases.size()]);

				try {
					// position indexes the adapter's current, possibly filtered, items, so the
					// class and id are read through the adapter rather than from calcList.
					theClass = Class.forName("pad.med.lite.calculos."
							+ adapter.getItem(position).getClase());
				} catch (ClassNotFoundException e) {
					if (PadMedActivity.DEBUG)
						Log.e("PADMED", "CLASE NO ENCONTRADA: "
								+ adapter.getItem(position).getClase());
				}

				// Checked independently of the class lookup: an id outside calculos_lite shows the
				// dialog even when the class exists.
				exists = containsValue(calculos_lite,
						adapter.getIdCalculo(position));

				if (exists) {

					if (theClass != null) {
						final Intent i = new Intent(CalculosSearch.this,
								theClass);
						startActivity(i);
					} else {
						Crouton.showText(CalculosSearch.this,
								"ERROR AL CARGAR EL CALCULO", Style.ALERT);
					}
				} else {
					lite_dialog();
				}
			}
		});

	}

	@Override
	public void onDestroy() {

		// Clearing the field keeps the connection from being closed twice.
		if (_dbm2 != null) {
			_dbm2.Close();
			_dbm2 = null;
		}

		CalculosDbHelper.close();
		Crouton.cancelAllCroutons();
		et_search_calc.removeTextChangedListener(search_watcher);
		super.onDestroy();
	}

	public void showAlertWithMessage(String mesj) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(mesj);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.show();
	}

	public void loadCalcs(String fsel) {

		// Appends to calcList without clearing it; onCreate calls this once with a null filter.
		mGroupsCursor = this.CalculosDbHelper.getCalculos(fsel);

		mGroupsCursor.moveToFirst();

		int id_col = mGroupsCursor.getColumnIndex("_id");
		int nombre_col = mGroupsCursor.getColumnIndex("nombre");
		int subtitulo_col = mGroupsCursor.getColumnIndex("subtitulo");
		int clase_col = mGroupsCursor.getColumnIndex("clase");

		// Walks exactly getCount rows after moveToFirst. A null column becomes -1 for the id and
		// an empty string for text, so each row yields one item.
		for (int i = 0; i < mGroupsCursor.getCount(); i++) {
			int c_id;
			String c_name;
			String c_subtitle;
			String c_clase;

			if (!mGroupsCursor.isNull(id_col)) {
				c_id = mGroupsCursor.getInt(id_col);
			} else {
				c_id = -1;
			}

			if (!mGroupsCursor.isNull(nombre_col)) {
				c_name = mGroupsCursor.getString(nombre_col);
			} else {
				c_name = "";
			}

			if (!mGroupsCursor.isNull(subtitulo_col)) {
				c_subtitle = mGroupsCursor.getString(subtitulo_col);
			} else {
				c_subtitle = "";
			}

			if (!mGroupsCursor.isNull(clase_col)) {
				c_clase = mGroupsCursor.getString(clase_col);
			} else {
				c_clase = "";
			}

			PojoCalculo tmp_calc = new PojoCalculo(c_id, c_name, c_subtitle,
					c_clase);
			calcList.add(tmp_calc);
			mGroupsCursor.moveToNext();
		}

		adapter = new AdapterCalculo(calcList, this);
		lv_calculos.setAdapter(adapter);

	}

	/**
	 * Builds a HashSet from the array on each call; contains uses equals, so matching is by value.
	 */
	public static boolean containsValue(Integer arr[], Integer targetValue) {
		Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
		return set.contains(targetValue);
	}

	/**
	 * The dialog is not cancellable and closes only through its two buttons.
	 */
	public void lite_dialog() {
		dialogLite = new Dialog(this);
		dialogLite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLite.setCanceledOnTouchOutside(false);
		dialogLite.setCancelable(false);
		dialogLite.setContentView(R.layout.dialog_lite);

		final TextView tv_message = (TextView) dialogLite
				.findViewById(R.id.tv_message);
		Button bt_buypro = (Button) dialogLite.findViewById(R.id.bt_buypro);
		Button bt_notnow = (Button) dialogLite.findViewById(R.id.bt_notnow);

		tv_message.setText(R.string.not_available);

		bt_buypro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// market scheme, and dismiss below is then not reached.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=pad.med.pro"));
				startActivity(intent);
				dialogLite.dismiss();
			}
		});

		bt_notnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogLite.dismiss();
			}
		});
		dialogLite.show();
	}

}
