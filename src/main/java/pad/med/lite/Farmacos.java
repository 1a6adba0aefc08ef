/*
 * Shows a searchable list of drugs and leads from each row to its detail screen or to per-drug
 * actions. Rows come from a cursor supplied by FarmacosDataBase, which also supplies the drug
 * details. DatabaseManager records uses, favorites and notes. Both helpers are opened in onCreate
 * and closed in onDestroy, and every listener uses them only when it fires. A tap logs a use and
 * then opens the detail screen, either directly or through a subtype picker. A long press opens a
 * menu with favorite and note actions. Two helpers also keep a sticky validity flag in
 * SharedPreferences.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;

public class Farmacos extends Activity {

	/**
	 * Store for uses, favorites and notes; it is closed and set to null in onDestroy.
	 */
	private DatabaseManager _dbm2;

	/**
	 * Holds the subtype picker while it is on screen, so the picker's item listener can dismiss
	 * it.
	 */
	private Dialog dialogoOpciones = null;
	private EditText et;
	private Button btn;

	LinearLayout backGround;
	AlertDialog.Builder builder = null;
	ListView modeList = null;
	ArrayAdapter<String> opcionesLongClick = null;

	/**
	 * The long-press menu; its button listeners dismiss it through this field, which is assigned
	 * before the dialog is shown.
	 */
	Dialog alert2 = null;

	private ExpandableListAdapter mAdapter;
	private Cursor mGroupsCursor;
	FarmacosDataBase myDbHelper;
	private ListView elv;
	private TextView name_entry_tv;

	ArrayList<String> idsArrays = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farmacos);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// / Apertura de la base de datos
		_dbm2 = new DatabaseManager(this, 1);
		_dbm2.Open();

		elv = (ListView) findViewById(R.id.listview_farmacos);

		btn = (Button) findViewById(R.id.btn_search_exp);
		et = (EditText) findViewById(R.id.search_exp);

		elv.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, final int position, long arg3) {

				// / CREACION DEL MENU
				final int far;
				final String nombre;
				// Rows are read positionally: column 0 is taken as the drug id and column 1 as its
				// name, so this depends on the column order returned by getCategorias.
				far = ((Cursor) arg0.getItemAtPosition(position)).getInt(0);
				nombre = ((Cursor) arg0.getItemAtPosition(position)).getString(1);

				createMenu(far, nombre);

				// The long press is consumed, so the tap does not also open the drug.
				return true;
			}

		});

		elv.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String nombre = ((Cursor) parent.getItemAtPosition(position)).getString(1);
				final int far = ((Cursor) parent.getItemAtPosition(position)).getInt(0);

				// The use is logged before any lookup, so a drug with no data still counts as
				// used.
				_dbm2.addUse(Data.FARMACOS, far, "FARMACO - " + nombre);

				// The count picks the path: exactly 1 opens the detail screen with an empty
				// subtype, more than 1 shows a picker, and 0 or less shows an alert.
				int total = myDbHelper.getNumberOfSubPartsOfFarmaco(far);
				if (total == 1) {
					ArrayList<String> datosFarmaco = new ArrayList<String>();
					datosFarmaco = myDbHelper.getDataForFarmaco(far, "");
					// A non-empty result is read at indices 0 to 7, so it must hold at least eight
					// values in that fixed order.
					if (datosFarmaco.size() > 0) {
						Bundle datos = new Bundle();
						datos.putString("subname", datosFarmaco.get(0));
						datos.putString("ampolla", datosFarmaco.get(1));
						datos.putString("indicaciones", datosFarmaco.get(2));
						datos.putString("dbolo", datosFarmaco.get(3));
						datos.putString("dmante", datosFarmaco.get(4));
						datos.putString("dinsre", datosFarmaco.get(5));
						datos.putString("dinshepa", datosFarmaco.get(6));
						datos.putString("ci", datosFarmaco.get(7));
						datos.putString("id", String.valueOf(far));
						datos.putString("titulo", nombre);

						Intent i = new Intent(Farmacos.this, FarmacoEspecifico.class);
						i.putExtras(datos);
						startActivity(i);
					}
				} else if (total > 1) {
					ArrayList<String> subtipos = new ArrayList<String>();
					subtipos = myDbHelper.getSubtipesForFarmaco(far);
					if (subtipos.size() > 0) {
						dialogoOpciones = new Dialog(Farmacos.this);
						builder = new AlertDialog.Builder(Farmacos.this);
						builder.setTitle(nombre);
						modeList = new ListView(Farmacos.this);
						// The array is captured by the listener below, so a clicked position maps
						// straight back to its subtype name.
						final String[] opciones = subtipos.toArray(new String[subtipos.size()]);
						opcionesLongClick = new ArrayAdapter<String>(Farmacos.this, R.layout.file_row, opciones);
						modeList.setAdapter(opcionesLongClick);
						modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								dialogoOpciones.dismiss();
								ArrayList<String> datosSubtipo = new ArrayList<String>();
								// Fetches with the chosen subtype name, where the single-part path
								// passes "".
								datosSubtipo = myDbHelper.getDataForFarmaco(far, opciones[position]);
								if (datosSubtipo.size() > 0) {
									Bundle datos = new Bundle();
									datos.putString("subname", datosSubtipo.get(0));
									datos.putString("ampolla", datosSubtipo.get(1));
									datos.putString("indicaciones", datosSubtipo.get(2));
									datos.putString("dbolo", datosSubtipo.get(3));
									datos.putString("dmante", datosSubtipo.get(4));
									datos.putString("dinsre", datosSubtipo.get(5));
									datos.putString("dinshepa", datosSubtipo.get(6));
									datos.putString("ci", datosSubtipo.get(7));
									datos.putString("id", String.valueOf(far));
									datos.putString("titulo", nombre);

									Intent i = new Intent(Farmacos.this, FarmacoEspecifico.class);
									i.putExtras(datos);
									startActivity(i);
								}
							}
						});
						builder.setView(modeList);
						// Replaces the plain Dialog created above; the listener reads the field
						// when clicked, so it dismisses the dialog actually shown.
						dialogoOpciones = builder.create();
						dialogoOpciones.show();
					}
				} else {
					Crouton.showText(Farmacos.this, "NO TIENE DATOS ASOCIADOS", Style.ALERT);
				}

			}
		});

		myDbHelper = new FarmacosDataBase(this);

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// The first load passes null as the filter; later searches pass the text box contents.
		fillData(null);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String filter = et.getText().toString();
				// Each search runs a fresh query and builds a new adapter; an empty box passes ""
				// rather than null.
				fillData(filter);
			}
		});
	}

	/**
	 * Loads the drugs matching the filter and binds the "name" and "ampolla" columns to the two
	 * row views. As a CursorAdapter, SimpleCursorAdapter needs the cursor to include an _id
	 * column.
	 */
	private void fillData(String filter) {
		mGroupsCursor = myDbHelper.getCategorias(filter);
		// Managed cursors follow the activity lifecycle and are closed with it; every call adds
		// one more managed cursor, and earlier ones stay managed until the activity is destroyed.
		startManagingCursor(mGroupsCursor);

		String[] from = new String[] { "name", "ampolla" };

		SharedPreferences prefs = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String color = prefs.getString("backGroundColor", "valorPorDefecto");

		int[] to;
		to = new int[] { R.id.name_entry, R.id.ampolla };

		// Now create a cursor adapter and set it to display using our row
		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this,
				R.layout.list_example_entry2, mGroupsCursor, from, to);

		elv.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {

		if (_dbm2 != null) {
			_dbm2.Close();
			_dbm2 = null;
		}
		myDbHelper.close();
		// Clears all queued Crouton messages so none is shown after this activity is gone.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// / FUNCIONES PARA CONTROLAR LA VALIDEZ DE LA APP
	public boolean checkValidDate() {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		// format: day/month/year
		// get the current date
		Date today = Calendar.getInstance().getTime();

		// create the 30 June 2013 date
		Calendar c = new GregorianCalendar(2013, 5, 30);
		// Calendar months are zero-based, so the month argument 5 is the sixth month; the time is
		// midnight at the start of that day.
		Date juneOne = c.getTime();

		df.format(today);
		df.format(juneOne);

		// The cutoff is midnight, so any moment later on the cutoff day itself already counts as
		// past and returns false.
		if (juneOne.before(today)) {
			SharedPreferences prefs = getSharedPreferences("PADMED-DETECT-INVALID-DATE",
					Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("invalid", true);

			// Save the changes in SharedPreferences
			editor.commit();
			return false;

		} else {
			// do nothing , user continues...
			return true;
		}
	}

	public void showAlertWithMessage(String mesj) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(Farmacos.this);
		dialog.setMessage(mesj);
		// The dialog cannot be cancelled, so the only way out is the button, which also finishes
		// the activity.
		dialog.setCancelable(false);
		dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int buttonId) {
				// Exit the activity
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Returns the stored flag: true once checkValidDate has recorded the cutoff as passed, and
	 * false when the flag was never written.
	 */
	public boolean validPreferenceDate() {
		SharedPreferences prefs = getSharedPreferences("PADMED-DETECT-INVALID-DATE",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("invalid", false);
	}

	/**
	 * Builds the long-press menu with a favorite button and a note button; when the name is null,
	 * no dialog is shown.
	 */
	private void createMenu(final int id, final String nombre_farmaco) {
		if (nombre_farmaco != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(nombre_farmaco);
			LinearLayout container = new LinearLayout(this);
			container.setOrientation(LinearLayout.VERTICAL);
			// The minimum width is the display width minus 20 pixels.
			container.setMinimumWidth(getWindow().getWindowManager().getDefaultDisplay().getWidth()
					- (20));

			ScrollView scv = new ScrollView(this);
			LinearLayout container2 = new LinearLayout(this);
			container2.setOrientation(LinearLayout.VERTICAL);

			Button bt_favoritos = new Button(this);
			bt_favoritos.setText("Añadir a Favoritos");
			container2.addView(bt_favoritos);
			bt_favoritos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The favorite label uses the same "FARMACO - name" format as the use log.
					_dbm2.addFavorito(Data.FARMACOS, id, "FARMACO - " + nombre_farmaco);
					Crouton.showText(Farmacos.this, R.string.farmaco_added_to_fav, Style.CONFIRM);
					alert2.dismiss();
				}
			});
			Button bt_notas = new Button(this);

			// A result of -1 means there is no note. The lookup runs when the menu is built, so
			// the button label reflects the state at that moment.
			final int id_nota = _dbm2.checkIfNoteExist(Data.FARMACOS, id);
			if (id_nota != -1) {
				bt_notas.setText("Ver Nota");
				bt_notas.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert2.dismiss();
						Intent i = new Intent(Farmacos.this, Notas.class);
						Bundle bundle = new Bundle();
						// An existing note is opened with its own id, the type constant and the
						// drug id.
						bundle.putInt("ID", id_nota);
						bundle.putInt("IDTIPO", Data.FARMACOS);
						bundle.putInt("IDELE", id);
						i.putExtras(bundle);
						startActivity(i);
					}
				});
			} else {
				bt_notas.setText("Añadir Nota");
				bt_notas.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert2.dismiss();
						// The note is created first, and the new id it returns is passed to Notas
						// together with EDIT set to 1.
						int ids = _dbm2
								.createNote(Data.FARMACOS, 1, id, "", nombre_farmaco);
						Intent i = new Intent(Farmacos.this, Notas.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", ids);
						bundle.putInt("EDIT", 1);
						i.putExtras(bundle);
						startActivity(i);
					}
				});
			}
			container2.addView(bt_notas);

			scv.addView(container2);
			container.addView(scv);

			alert.setView(container);

			alert2 = alert.create();
			alert2.show();
		}
	}
}
