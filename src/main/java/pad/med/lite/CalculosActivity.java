/*
 * Shows the calculations read from CalculosDataBase in a ListView and opens the tapped one as an
 * activity whose class name comes from the database. fillData runs once with no filter at start
 * and again on each search button press, storing its filter in filtro. The click handler reloads
 * class names with that same filter, so the list position indexes matching rows. Helpers also
 * compare the clock with a fixed date and record the outcome in a preferences flag.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pad.med.lite.db.CalculosDataBase;

public class CalculosActivity extends Activity {
	CalculosDataBase myDbHelper;

	ArrayList<String> idsArrays = new ArrayList<String>();

	SQLiteDatabase db;

	private Cursor mGroupsCursor;

	SimpleCursorAdapter mAdapter;

	private ListView elv;

	private EditText et;

	private Button btn;

	Context c;

	EditText inputSearch;

	int textlength = 0;

	String filtro = null; // filter of the last fillData, which the rows shown come from

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calculos);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		c = this.getApplicationContext();

		elv = (ListView) findViewById(R.id.listview_calculos);

		et = (EditText) findViewById(R.id.search_exp);

		btn = (Button) findViewById(R.id.btn_search_exp);

		elv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// fsel only feeds the debug log.
				String fsel = null;
				ArrayList<String> clases = new ArrayList<String>();

				Class<?> theClass = null;

				if (et.getText().toString() != null)
					fsel = et.getText().toString();

				if (PadMedActivity.DEBUG)
					Log.e("PADMED", "FILTRO SELECCIONADO1::::" + fsel);

				// Reloads class names with the filter of the last fillData, so position matches the
				// rows shown even after the field was edited without searching.
				clases = myDbHelper.getClases(filtro);

				// Relies on getClases returning names in the same order and count as getCalculos
				// for the same filter; a shorter list makes clase[position] throw.
				String[] clase = clases.toArray(new String[clases.size()]);

				try {
					// Names resolve inside pad.med.pro.calculos; a name with no such class leaves
					// theClass null, and the alert below is shown instead of starting anything.
					theClass = Class.forName("pad.med.pro.calculos."
							+ clase[position]);
				} catch (ClassNotFoundException e) {
					if (PadMedActivity.DEBUG)
						Log.e("PADMED", "CLASE NO ENCONTRADA: "
								+ clase[position]);
					theClass = null;
				}
				if (theClass != null) {
					final Intent i = new Intent(CalculosActivity.this,
							theClass);
					startActivity(i);
				} else {
					Crouton.showText(CalculosActivity.this,
							"ERROR AL CARGAR EL CALCULO", Style.ALERT);
				}

			}

		});

		myDbHelper = new CalculosDataBase(this);

		try {
			// A failed open rethrows the SQLException, so onCreate aborts instead of continuing
			// without data.
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// Must run after the helper opens, because fillData queries it at once.
		fillData(null);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fillData(et.getText().toString());
			}

		});
	}

	private void fillData(String fsel) {
		filtro = fsel;
		// Replaces the previous cursor; startManagingCursor ties the new one to the activity
		// lifecycle.
		mGroupsCursor = myDbHelper.getCalculos(fsel);

		startManagingCursor(mGroupsCursor);

		String[] from = new String[] { "nombre", "subtitulo" };

		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);

		prefs.getString("backGroundColor", "valorPorDefecto");

		int[] to = new int[] { R.id.name_entry, R.id.subtitulo };

		mAdapter = new SimpleCursorAdapter(this, R.layout.calculos_lista2,
				mGroupsCursor, from, to);

		elv.setAdapter(mAdapter);

		if (PadMedActivity.DEBUG)
			Log.e("PADMED", "FILTRO SELECCIONADO3::::" + fsel);

		// Throws IllegalArgumentException when the result lacks a clase column, before any row is
		// read.
		mGroupsCursor.getColumnIndexOrThrow("clase");

		mGroupsCursor.moveToFirst();

		// Collects column 0 of every row, appending to whatever earlier calls left in idsArrays.
		if (mGroupsCursor.getCount() > 0) {
			idsArrays.add(mGroupsCursor.getString(0));

			while (mGroupsCursor.moveToNext()) {
				idsArrays.add(mGroupsCursor.getString(0));
			}
		}

	}

	@Override
	public void onDestroy() {
		Crouton.cancelAllCroutons();
		// Only the cursor from the latest fillData is closed here.
		mGroupsCursor.close();
		myDbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns false and stores invalid = true once the current time is past a fixed calendar date.
	 * Before that it returns true and writes nothing, so this method never clears a flag once set.
	 */
	public boolean checkValidDate() {
		boolean valid = false;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		Date dh = Calendar.getInstance().getTime();
		Calendar cal = new GregorianCalendar(2013, Calendar.JUNE, 30);
		Date da = cal.getTime();

		String hoy = df.format(dh);
		String fecha = df.format(da);

		if (da.before(dh)) {
			SharedPreferences prefs = getSharedPreferences(
					"PADMED-DETECT-INVALID-DATE", 0);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putBoolean("invalid", true);
			editor.commit();
			valid = false;
		} else {
			valid = true;
		}

		return (valid);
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
						// The button also finishes the activity, and the dialog cannot be
						// cancelled any other way.
						finish();
					}

				});
		dialog.show();
	}

	public boolean validPreferenceDate() {
		SharedPreferences prefs = getSharedPreferences(
				"PADMED-DETECT-INVALID-DATE", 0);
		// True once checkValidDate has stored the flag, false if it never has.
		boolean invalid = prefs.getBoolean("invalid", false);

		return invalid;
	}

}
