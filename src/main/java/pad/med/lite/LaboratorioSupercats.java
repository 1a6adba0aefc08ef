/*
 * Lists the laboratory super-categories read through DatabaseManager and opens LabSelector for the
 * one tapped, passing its id as the "cat" extra. fillData copies the rows into PojoLabSupercats
 * objects for AdapterLabSupercat, so onCreate can close the database right after loading. Ids
 * outside lab_supercats open the lite dialog instead. checkValidDate and validPreferenceDate share
 * a private preferences file whose "invalid" flag is set once the current time passes a fixed
 * cutoff.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import pad.med.lite.adapters.AdapterLabSupercat;
import pad.med.lite.adapters.PojoLabSupercats;
import pad.med.lite.db.DatabaseManager;

public class LaboratorioSupercats extends Activity {
	DatabaseManager _dbm;
	SimpleCursorAdapter adp;
	private Cursor mGroupsCursor;
	ListView lv;
	Dialog dialogLite;
	/**
	 * Super-category ids that can be opened; with {2}, only id 2 reaches LabSelector.
	 */
	Integer[] lab_supercats = {2};
	private AdapterLabSupercat adapter;
	/**
	 * Appended to by fillData and never cleared here, so each call adds every row again.
	 */
	private List<PojoLabSupercats> labSupercatList = new ArrayList<PojoLabSupercats>();
	LinearLayout backGround;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.listslabs);

		lv = (ListView) findViewById(R.id.list);

		registerForContextMenu(lv);

		_dbm = new DatabaseManager(this, 1);
		_dbm.Open();

		fillData();

		// Safe to close at this point because the list works from the copied objects, not from the
		// cursor.
		_dbm.Close();



		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> adapterView,
					View view, int i, long l) {

				// The adapter position maps to the copied object, whose id becomes LabSelector's
				// "cat".
				final int lab_id = adapter.getItem(i).getId();
				final String lab_name = adapter.getItem(i).getName();

				boolean result = containsValue(lab_supercats, lab_id);

				if (result)
				{	
					Intent intent_lab = new Intent(LaboratorioSupercats.this,
							LabSelector.class);

					Bundle bundle = new Bundle();

					bundle.putInt("cat", lab_id);

					intent_lab.putExtras(bundle);

					startActivity(intent_lab);
				}
				else
				{
					lite_dialog();
				}
			}
		});
	}

	public void fillData() {
		mGroupsCursor = _dbm.getSuperCategorias();
		mGroupsCursor.moveToFirst();

		// The do-while reads a row before testing, so getSuperCategorias must return at least one
		// row. Columns are looked up by name.
		do {
			// Retrieve the supercats from database
			int _id = mGroupsCursor.getInt(mGroupsCursor.getColumnIndex("_id"));
			String nombre = mGroupsCursor.getString(mGroupsCursor
					.getColumnIndex("nombre"));

			labSupercatList.add(new PojoLabSupercats(_id, nombre));
			
		} while (mGroupsCursor.moveToNext());

		adapter = new AdapterLabSupercat(labSupercatList,this);
		lv.setAdapter(adapter);
	}

	/**
	 * Returns false and stores invalid=true once now is after the fixed cutoff; otherwise it
	 * returns true without touching the flag. The flag is not cleared here, so validPreferenceDate
	 * keeps returning true even if the clock is later set back.
	 */
	public boolean checkValidDate() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		Date today = Calendar.getInstance().getTime();

		// Compare against June 30th, 2013
		Calendar june1 = new GregorianCalendar(2013, 5, 30);
		Date date1 = june1.getTime();

		String todayString = df.format(today);
		String date1String = df.format(date1);

		if (date1.before(today)) {
			// La versión ha expirado
			SharedPreferences prefs = getSharedPreferences(
					"PADMED-DETECT-INVALID-DATE",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("invalid", true);
			editor.commit();
			return false;
		} else {
			// La versión es válida
			return true;
		}
	}

	/**
	 * Non-cancelable message whose single button dismisses the dialog and finishes this activity.
	 */
	public void showAlertWithMessage(String mesj) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				LaboratorioSupercats.this);

		dialog.setMessage(mesj);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LaboratorioSupercats.this.finish();
					}
				});
		dialog.show();
	}

	/**
	 * Returns the stored invalid flag, which is false until checkValidDate has set it.
	 */
	public boolean validPreferenceDate() {
		SharedPreferences prefs = getSharedPreferences(
				"PADMED-DETECT-INVALID-DATE",
				MODE_PRIVATE);
		return prefs.getBoolean("invalid", false);
	}
	
	/**
	 * Same modal upgrade dialog as in LabSelector; it can only be closed through its two buttons.
	 */
	public void lite_dialog() {
		dialogLite = new Dialog(this);
		dialogLite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLite.setCanceledOnTouchOutside(false);
		dialogLite.setCancelable(false);
		dialogLite.setContentView(R.layout.dialog_lite);

		TextView tv_message = (TextView) dialogLite
				.findViewById(R.id.tv_message);
		Button bt_buypro = (Button) dialogLite.findViewById(R.id.bt_buypro);
		Button bt_notnow = (Button) dialogLite.findViewById(R.id.bt_notnow);

		tv_message.setText(R.string.not_available);

		bt_buypro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=pad.med.pro"));
				startActivity(intent);
				dialogLite.dismiss();
			}
		});

		bt_notnow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogLite.dismiss();
			}
		});
		dialogLite.show();
	}
	
	/**
	 * A fresh set per call; with lab_supercats {2}, only an id of 2 returns true.
	 */
	public boolean containsValue(Integer[] arr, Integer targetValue) {
	    Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
	    return set.contains(targetValue);
	}
}
