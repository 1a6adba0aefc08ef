/*
 * Shows the user's most-used entries as a list ordered by descending frequency, and opens the
 * matching screen for whatever kind of entry is tapped. Four database helpers are opened in
 * onCreate and closed in onDestroy. The usage helper is also reopened and closed around each list
 * refresh in onResume and onRestart, and around each deletion. Each list row is a cursor whose
 * column 1 holds the display name, column 2 the entry kind and column 3 the entry's id within that
 * kind, and every handler reads those columns to route or delete.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;
import pad.med.lite.db.ProtocolosDBManager;

public class FavoritosUso extends Activity {

	/**
	 * Usage-statistics helper; it backs the list adapter and serves every refresh, deletion and
	 * library-path lookup.
	 */
	DatabaseManager _dbm;
	private ProtocolosDBManager _dbm_proto;
	FarmacosDataBase _dbm_farma;
	ListView lv;
	/**
	 * Holds the subtype picker so its row listener can dismiss whichever dialog was last shown.
	 */
	private Dialog dialogoOpciones = null;
	AlertDialog.Builder builder = null;
	ListView modeList = null;
	ArrayAdapter<String> opcionesLongClick = null;
	private AlgoritmosDataBase dbm_algoritmos;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favoritos1);
		context = getApplicationContext();
		lv = (ListView) findViewById(R.id.listView1);
		pdf = new ArchivoAsset(0, "NOEXISTE", this);

		// Opened here for the first query; onResume runs next and opens and closes it again around
		// its own query.
		_dbm = new DatabaseManager(this, 1);
		_dbm.Open();
		_dbm_proto = new ProtocolosDBManager(this, 0);
		_dbm_proto.Open();


		_dbm_farma = new FarmacosDataBase(this);
		abrirDBFarmacos();

		dbm_algoritmos = new AlgoritmosDataBase(this);
		dbm_algoritmos.openDataBase();

		// Fills the list before the first onResume, with rows ordered by the frequency column,
		// highest first.
		lv.setAdapter(_dbm.getMostUsedAdp("frecuencia DESC", this));

		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The adapter items are cursors positioned on the tapped row, so the kind and id
				// columns can be read directly.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				int type = c.getInt(2);
				final int id_del_tipo = c.getInt(3);
				if (PadMedActivity.DEBUG)
					Log.w("PADMED", "TENEMOS EL TIPO: " + type + " Y EL ID: "
							+ id_del_tipo);

				// Routes by entry kind; a kind that matches none of the branches does nothing.
				if (type == Data.PROTOCOLOS){
					createMenu(_dbm_proto.getApartados(type, id_del_tipo), id_del_tipo);
				}
				else if (type == Data.FARMACOS){
					// Column 1 supplies the drug name, which becomes the detail screen's title.
					createOrOpenFarmaco(((Cursor) parent.getItemAtPosition(position)).getString(1), id_del_tipo);
				} else if (type == Data.ALGORITMOS) {
					int id_del_algoritmo = id_del_tipo;
					String nombrepdf = dbm_algoritmos.getFileName(type, id_del_tipo);
					Intent intent = new Intent(FavoritosUso.this, Apartado.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", id_del_algoritmo);
					// Apartado gets the fixed kind 99 plus the algorithm id as both int and
					// string, the same extras that createMenu's algorithm button sends.
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME", nombrepdf);
					bundle.putString("ALGORITMO", Integer.toString(id_del_algoritmo));
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (type == Data.LABORATORIO) {
					final Intent i = new Intent(FavoritosUso.this, Lab.class);
					final Bundle bundle = new Bundle();
					bundle.putInt("ID", id_del_tipo);
					i.putExtras(bundle);
					startActivity(i);

				} else if (type == Data.BIBLIOTECA) {

					// The library path lookup reopens the usage helper just for this query and
					// closes it afterwards.
					_dbm.Open();
					File path = new File(_dbm.getFileName(Data.BIBLIOTECA,id_del_tipo));
					_dbm.Close();
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					String category = new String("android.intent.category.DEFAULT");
					intent.addCategory(category);
					// Hands the file to an installed app that views PDFs; with none installed,
					// startActivity throws ActivityNotFoundException.
					intent.setDataAndType(Uri.fromFile(path), "application/pdf");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Opens the drug database; an SQLException propagates out of onCreate.
	 */
	private void abrirDBFarmacos() {
		try {
			_dbm_farma.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// The long-pressed row position picks the cursor whose name becomes the menu header.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(((Cursor) lv.getAdapter().getItem(info.position))
				.getString(1));
		inflater.inflate(R.menu.ctx_menu_favoritos_uso, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Cursor c = (Cursor) lv.getAdapter().getItem(info.position);

		// Deletes usage data for this one entry, keyed by kind and id from columns 2 and 3. It
		// then requeries, because the adapter's old cursor would still show the removed row.
		if (item.getItemId() == R.id.dlt_uso) {
			_dbm.Open();
			_dbm.dltFavoritoUso(c.getInt(2), c.getInt(3));
			lv.setAdapter(_dbm.getMostUsedAdp("frecuencia DESC", this));
			_dbm.Close();
			result = true;
		}
		else
			result = super.onContextItemSelected(item);
		return result;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_favoritos_uso, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Asks for confirmation before wiping all usage data; only the positive button deletes and
		// requeries, and the negative one just closes the dialog.
		if (item.getItemId() == R.id.dlt_favoritos) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Eliminar favoritos");
			alert.setMessage("¿Estás seguro de que desea eliminar todos los datos de uso?");
			alert.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					_dbm.Open();
					_dbm.dltFavoritosUso();
					lv.setAdapter(_dbm.getMostUsedAdp("frecuencia DESC", FavoritosUso.this));
					_dbm.Close();
				}
			});
			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			alert.show();
			result = true;
		} else
			result = super.onOptionsItemSelected(item);
		return result;

	}

	public void onDestroy() {
		super.onDestroy();
		if (PadMedActivity.DEBUG)
			Log.w("PROTOCLOSE", "salimos de TAB FAV USOS");

		pdf.deleteFromSd();
		// Each helper is nulled after closing, so the null check skips it on any later pass.
		if (_dbm_proto != null) {
			_dbm_proto.Close();
			_dbm_proto = null;
		}
		if (_dbm != null) {
			_dbm.Close();
			_dbm = null;
		}
		if (_dbm_farma != null) {
			_dbm_farma.close();
			_dbm_farma = null;
		}
		if (dbm_algoritmos != null) {
			dbm_algoritmos.close();
			dbm_algoritmos = null;
		}
		// Drops queued Crouton messages, such as the drug "NO TIENE DATOS" alert, so none outlive
		// this activity.
		Crouton.cancelAllCroutons();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the list whenever the screen returns, so usage counted elsewhere shows up in
		// the new order.
		_dbm.Open();
		lv.setAdapter(_dbm.getMostUsedAdp("frecuencia DESC", this));
		_dbm.Close();

	}

	@Override
	public void onRestart() {
		// Requeries before super.onRestart; onResume follows and requeries once more.
		_dbm.Open();
		lv.setAdapter(_dbm.getMostUsedAdp("frecuencia DESC", this));
		_dbm.Close();
		super.onRestart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Builds a dialog of buttons for one protocol: an optional algorithm button first, then one
	 * button for each section row of cursor c, labelled from column 1.
	 */
	private void createMenu(final Cursor c, final int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(_dbm_proto.getName(Data.PROTOCOLOS, id));

		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		// Widens the dialog content to nearly the full display width.
		container.setMinimumWidth(getWindow().getWindowManager()
				.getDefaultDisplay().getWidth() - 20);

		// A nonzero result is the algorithm id to open; zero means the protocol has none, and no
		// button is added.
		final int id_alg = _dbm_proto.comprobarAlgoritmo(id);
		if (id_alg != 0) {
			Button bt_algoritmo = new Button(this);
			bt_algoritmo.setText("Ver Algoritmo");
			container.addView(bt_algoritmo);

			bt_algoritmo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(FavoritosUso.this, Apartado.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", id);
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME",
							_dbm_proto.getName(Data.PROTOCOLOS, id));
					bundle.putString("ALGORITMO", id_alg + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

		c.moveToFirst();
		// Steps through the cursor once to label the buttons; after the loop it sits past the last
		// row.
		for (int i = 0; i < c.getCount(); i++) {
			Button bt = new Button(this);
			bt.setText(c.getString(1));
			container.addView(bt);
			c.moveToNext();


			// Index captured for this button; the third button, for example, keeps 2.
			final int position = i;
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(FavoritosUso.this, Apartado.class);
					Bundle bundle = new Bundle();
					// All buttons share the cursor, and the loop leaves it past the end. Each
					// click therefore repositions it to its own row before reading the section id
					// from column 0.
					c.moveToFirst();
					c.moveToPosition(position);
					bundle.putInt("ID", c.getInt(0));
					bundle.putInt("TYPE", Data.PROTOCOLOS);
					bundle.putString("NAME",
							_dbm_proto.getName(Data.PROTOCOLOS, id));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

		alert.setView(container);

		alert.show();
	}

	/**
	 * Opens drug details based on the drug's sub-part count. Exactly one goes straight to
	 * FarmacoEspecifico, more than one shows a picker of subtype names, and zero or fewer shows a
	 * "NO TIENE DATOS" alert.
	 */
	public void createOrOpenFarmaco(final String nombre , final int farmaco) {
		
		
		int total = _dbm_farma.getNumberOfSubPartsOfFarmaco(farmaco);
		if (total == 1){
		ArrayList<String> datosFarmaco = new ArrayList<String>();
			// An empty subtype name fetches the single variant. The list is read by position, with
			// indices 0 to 7 filling the eight detail fields, so a non-empty result needs at least
			// eight entries.
			datosFarmaco = _dbm_farma.getDataForFarmaco(farmaco, "");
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
			datos.putString("id", String.valueOf(farmaco));
			datos.putString("titulo", nombre);

			Intent i = new Intent(this, FarmacoEspecifico.class);
			i.putExtras(datos);
			startActivity(i);
		}
		
		}
		else if (total>1) {
			ArrayList<String> subtipos = new ArrayList<String>();
				subtipos = _dbm_farma.getSubtipesForFarmaco(farmaco);
			if (subtipos.size()>0){
				 // This Dialog is replaced by builder.create() before anything is shown; the row
				 // listener reads the field at click time, so it dismisses the dialog actually
				 // shown.
				 dialogoOpciones = new Dialog(this);
				builder = new AlertDialog.Builder(this);
				builder.setTitle(nombre);
				// Uses the application context stored in onCreate for the list and its adapter.
				modeList = new ListView(context);
				final String[] opciones = subtipos.toArray(new String[subtipos.size()]);
				opcionesLongClick = new ArrayAdapter<String>(context,
						R.layout.file_row, opciones);
				modeList.setAdapter(opcionesLongClick);
				
				modeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialogoOpciones.dismiss();
						ArrayList<String> datosSubtipo = new ArrayList<String>();
							// The tapped name selects the variant; with three subtypes, tapping
							// the second row fetches data for opciones[1].
							datosSubtipo = _dbm_farma.getDataForFarmaco(farmaco, opciones[position]);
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
							datos.putString("id", String.valueOf(farmaco));
							datos.putString("titulo", nombre);

							Intent i = new Intent(FavoritosUso.this, FarmacoEspecifico.class);
							i.putExtras(datos);
							startActivity(i);
							}	
					}
				});
				builder.setView(modeList);
				dialogoOpciones = builder.create();
				dialogoOpciones.show();
				
			}
		}
		else
			
			Crouton.showText(this, "NO TIENE DATOS", Style.ALERT);
		
	}
	
	/**
	 * Returns true while the current time is still before a fixed cutoff built below. Once past
	 * it, it stores invalid=true in the "PADMED-DETECT-INVALID-DATE" preferences and returns
	 * false.
	 */
	public boolean checkValidDate() {

		boolean retorno = false;

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		Date sysDate = Calendar.getInstance().getTime();
		Calendar c = new GregorianCalendar(2013, 5, 30);
		Date validate = c.getTime();

		df.format(sysDate);
		df.format(validate);

		if (validate.before(sysDate)) {
			SharedPreferences _preferenciasUsuario = getSharedPreferences(
					"PADMED-DETECT-INVALID-DATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = _preferenciasUsuario.edit();
			editor.putBoolean("invalid", true);
			editor.commit();

		} else {
			retorno = true;
		}
		return retorno;
	}

	/**
	 * Shows a message the user cannot cancel; pressing Aceptar dismisses it and closes this
	 * activity.
	 */
	public void showAlertWithMessage(final String mesj) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(mesj);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FavoritosUso.this.finish();
					}
				});
		dialog.show();
	}

	/**
	 * Returns the stored "invalid" flag, which is true once checkValidDate has passed the cutoff
	 * and written it; nothing in this class clears it.
	 */
	public boolean validPreferenceDate() {
		boolean valida = false;
		SharedPreferences _preferenciasUsuario = getSharedPreferences(
				"PADMED-DETECT-INVALID-DATE", Context.MODE_PRIVATE);
		valida = _preferenciasUsuario.getBoolean("invalid", false);
		return valida;
	}

	LinearLayout backGround;
	/**
	 * Application context set in onCreate; createOrOpenFarmaco depends on it being set.
	 */
	Context context;
	/**
	 * Created in onCreate and told to delete its file from storage in onDestroy.
	 */
	ArchivoAsset pdf;


}
