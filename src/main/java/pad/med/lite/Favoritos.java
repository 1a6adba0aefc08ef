/*
 * Lists the user's saved favourites and opens each one in a way that depends on its type. onCreate
 * opens four database managers and fills the list through the favourites manager, then closes that
 * manager; every later action reopens and closes it around its own query. A tap sends protocols to
 * a dialog of sections, drugs to a detail screen or a subtype chooser, algorithms and lab entries
 * to their own activities, and library entries to an external PDF viewer. The context and options
 * menus delete one or all favourites and change the sort order. The other managers stay open until
 * onDestroy closes them.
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

public class Favoritos extends Activity {
	Context context;
	LinearLayout backGround;
	ListView lv;
	/**
	 * Only used in onDestroy, which calls deleteFromSd on it.
	 */
	ArchivoAsset pdf;
	/**
	 * Serves favourites and library file names; it is kept closed between actions, so each use
	 * must open it first and close it afterwards.
	 */
	DatabaseManager _dbm;
	FarmacosDataBase _dbm_farma;
	private ProtocolosDBManager _dbm_proto;
	private AlgoritmosDataBase dbm_algoritmos;
	/**
	 * These dialog fields are shared between createOrOpenFarmaco and its item listener, and each
	 * call to that method overwrites them.
	 */
	private Dialog dialogoOpciones = null;
	AlertDialog.Builder builder = null;
	ListView modeList = null;
	ArrayAdapter<String> opcionesLongClick = null;
	/**
	 * Set by the options menu to the order clause handed to fillData.
	 */
	String order = "nombre ASC";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favoritos2);
		// REFERENCIAMOS
		context = getApplicationContext();
		lv = (ListView) findViewById(R.id.listView2);
		pdf = new ArchivoAsset(0, "NOEXISTE", this);
		// DB
		_dbm = new DatabaseManager(this, 1);
		_dbm.Open();
		_dbm_proto = new ProtocolosDBManager(this, 0);
		_dbm_proto.Open();
		_dbm_farma = new FarmacosDataBase(this);
		abrirDBFarmacos();
		dbm_algoritmos = new AlgoritmosDataBase(this);
		dbm_algoritmos.openDataBase();
		// LISTAMOS
		fillData("");
		_dbm.Close();
		// MENU
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Each adapter item is a cursor positioned on the tapped row. Column 1 holds the
				// display name, column 2 the favourite's type and column 3 the item's id within
				// that type.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				
				int type = c.getInt(2);
				int id_del_tipo = c.getInt(3);
				// A type that matches none of these branches does nothing on tap.
				if (type == Data.PROTOCOLOS) {
					createMenu(_dbm_proto.getApartados(type, id_del_tipo),
							id_del_tipo);
				} else if (type == Data.FARMACOS) {
					createOrOpenFarmaco(((Cursor) parent
							.getItemAtPosition(position)).getString(1),id_del_tipo);
				} else if (type == Data.ALGORITMOS) {
					// Apartado receives the algorithm id twice, as the int ID and as the string
					// ALGORITMO, together with the file name looked up for it.
					int id_del_algoritmo = id_del_tipo;
					String nombrepdf = dbm_algoritmos.getFileName(type,
							id_del_tipo);
					Intent intent = new Intent(Favoritos.this, Apartado.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", id_del_algoritmo);
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME", nombrepdf);
					bundle.putString("ALGORITMO",
							Integer.toString(id_del_algoritmo));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else if (type == Data.LABORATORIO) {
					Intent i =new Intent (Favoritos.this, Lab.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", id_del_tipo);
					i.putExtras(bundle);
					startActivity(i);
				} 
				else if (type == Data.BIBLIOTECA) {
					// _dbm was closed in onCreate, so it is reopened only for the file-name
					// lookup.
					_dbm.Open();
					File path = new File(_dbm.getFileName(Data.BIBLIOTECA,
							id_del_tipo));
					_dbm.Close();
					Intent intent = new Intent();
					// Hands the file to any installed app that handles application/pdf; if none
					// exists, startActivity throws ActivityNotFoundException.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					final String category = "android.intent.category.DEFAULT";
					intent.addCategory(category);
					intent.setDataAndType(Uri.fromFile(path),
							"application/pdf");
					startActivity(intent);					
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The caller must have _dbm open. The argument is used as the sort clause, and an empty one
	 * becomes ascending by name, so fillData("") queries with "name ASC".
	 */
	private void fillData(String filter) {
		// Get all the favourites from the database and create the item list
		// Filter
		if (filter.equals("")) {
			filter = "name ASC";
		}
		lv.setAdapter(_dbm.getFavoritosAdp(filter, this, "0"));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The menu title comes from the name column of the long-pressed row.
		Cursor c = (Cursor) lv.getAdapter().getItem(info.position);
		menu.setHeaderTitle(c.getString(1));
		inflater.inflate(R.menu.ctx_menu_favoritos, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// A single favourite is identified by its type and id columns. After deleting it, the list
		// is rebuilt in ascending name order.
		Cursor c = (Cursor) lv.getAdapter().getItem(info.position);
		switch (item.getItemId()) {
		case R.id.dlt_favoritos:
			_dbm.Open();
			_dbm.dltFavorito(c.getInt(2), c.getInt(3));
			lv.setAdapter(_dbm.getFavoritosAdp("name ASC", this, "0"));
			_dbm.Close();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_favoritos, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each sort option follows the same pattern: reopen _dbm, refill the list with the new
		// clause, then close _dbm.
		switch (item.getItemId()) {
		case R.id.order_asc:
			order = "name ASC";
			_dbm.Open();
			fillData(order);
			_dbm.Close();
			break;
		case R.id.order_des:
			order = "name DESC";
			_dbm.Open();
			fillData(order);
			_dbm.Close();
			break;
		case R.id.order_ent:
			_dbm.Open();
			order = "_id";
			fillData(order);
			_dbm.Close();
			break;
		// Nothing is removed until the user confirms with Sí; choosing No only closes the dialog.
		case R.id.dlt_favoritos:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Eliminar favoritos");
			alert.setMessage("¿Está seguro de que desea eliminar todos los favoritos?");
			alert.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					_dbm.Open();
					// After confirmation every favourite is removed and the list is refilled.
					_dbm.dltFavoritos();
					fillData("");
					_dbm.Close();
				}
			});
			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Items handled above return true; any other item is passed to the superclass.
		return true;
	}

	@Override
	public void onDestroy() {
		// Closes every manager opened in onCreate and cancels any pending Crouton messages.
		pdf.deleteFromSd();// BORRAMOS LOS FICHEROS TEMPORALES
		_dbm.Close();
		dbm_algoritmos.close();
		_dbm_farma.close();
		_dbm_proto.Close();
		Crouton.cancelAllCroutons();
		super.onDestroy();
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
	 * If opening fails, the SQLException reaches onCreate and is not caught there.
	 */
	private void abrirDBFarmacos() {
		try {
			_dbm_farma.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	/**
	 * Builds a dialog titled with the protocol's name and fills it with buttons. An optional
	 * algorithm button comes first, followed by one button per row of c, labelled with column 1 of
	 * that row.
	 */
	private void createMenu(final Cursor c, final int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(_dbm_proto.getName(Data.PROTOCOLOS, id));
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		// Makes the dialog span the display width less 20 pixels.
		container.setMinimumWidth(getWindow().getWindowManager()
				.getDefaultDisplay().getWidth() - 20);
		// A result of 0 means no algorithm is linked, so no algorithm button is added. Any other
		// value is sent as ALGORITMO together with the protocol id.
		final int id_alg = _dbm_proto.comprobarAlgoritmo(id);
		if (id_alg != 0) {
			Button bt_algoritmo = new Button(this);
			bt_algoritmo.setText("Ver Algoritmo");
			container.addView(bt_algoritmo);
			bt_algoritmo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// LISTAMOS PDFS DEL APARTADO
					Intent intent = new Intent(Favoritos.this, Apartado.class);
					// Y LLAMAMOS AL INTENT que lo muestra a mostrar los
					// pdfs de este apartado
					Bundle bundle = new Bundle();
					bundle.putInt("ID", id);
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME", _dbm_proto.getName(Data.PROTOCOLOS, id));
					bundle.putString("ALGORITMO", id_alg + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		// The loop moves the shared cursor forward after reading each label. Each listener keeps
		// its own index and repositions the cursor when clicked: the third button keeps 2, moves
		// to row 2 and sends that row's column 0 as ID.
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			final int position = i;
			Button bt = new Button(this);
			bt.setText(c.getString(1));
			container.addView(bt);
			c.moveToNext();
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// LISTAMOS PDFS DEL APARTADO
					Intent intent = new Intent(Favoritos.this, Apartado.class);
					// Y LLAMAMOS AL INTENT que lo muestra a mostrar los
					// pdfs de este apartado
					Bundle bundle = new Bundle();
					c.moveToFirst();
					c.moveToPosition(position);
					bundle.putInt("ID", c.getInt(0));
					bundle.putInt("TYPE", Data.PROTOCOLOS);
					bundle.putString("NAME", _dbm_proto.getName(Data.PROTOCOLOS, id));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		alert.setView(container);
		alert.show();
	}
	/**
	 * Chooses what to do from the number of sub-parts the drug has. With exactly 1, the detail
	 * screen opens directly. With more than 1, a subtype chooser is shown. With 0 or less, a "NO
	 * TIENE DATOS" alert appears.
	 */
	public void createOrOpenFarmaco(final String nombre,final int farmaco )
	{
		int total = _dbm_farma.getNumberOfSubPartsOfFarmaco(farmaco);
		// ESTO SIGNIFICA QUE SOLO TIENE UNA SUBPARTE
		if (total == 1) {
			ArrayList<String> valores = new ArrayList<String>();
			// An empty subtype asks for the only sub-part. A non-empty result is read by index 0
			// to 7 into fixed keys, so it must hold at least eight values.
			valores = _dbm_farma.getDataForFarmaco(farmaco, "");
			if (valores.size() > 0) {
				Bundle datos = new Bundle();
				datos.putString("subname", valores.get(0));
				datos.putString("ampolla", valores.get(1));
				datos.putString("indicaciones", valores.get(2));
				datos.putString("dbolo", valores.get(3));
				datos.putString("dmante", valores.get(4));
				datos.putString("dinsre", valores.get(5));
				datos.putString("dinshepa", valores.get(6));
				datos.putString("ci", valores.get(7));
				datos.putString("id", String.valueOf(farmaco));
				datos.putString("titulo", nombre);
				Intent i = new Intent(this, FarmacoEspecifico.class);
				i.putExtras(datos);
				startActivity(i);
			}
		} else if (total > 1) {
			ArrayList<String> subtipos = new ArrayList<String>();
			// Each subtype name becomes a row. The picked name is passed back to getDataForFarmaco
			// and mapped into the same eight fields.
			subtipos = _dbm_farma.getSubtipesForFarmaco(farmaco);
			if (subtipos.size() > 0) {
				dialogoOpciones = new Dialog(this);
				builder = new AlertDialog.Builder(this);
				builder.setTitle(nombre);
				modeList = new ListView(this);
				final String[] opciones = subtipos.toArray(new String[subtipos
						.size()]);
				opcionesLongClick = new ArrayAdapter<String>(this,
						R.layout.file_row, opciones);
				modeList.setAdapter(opcionesLongClick);
				modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// dialogoOpciones is reassigned below to the dialog built from builder, so
						// this call dismisses the dialog the user actually sees.
						dialogoOpciones.dismiss();
						ArrayList<String> valoresSub = new ArrayList<String>();
						valoresSub = _dbm_farma.getDataForFarmaco(farmaco,
								opciones[arg2]);
						if (valoresSub.size() > 0) {
							Bundle datos = new Bundle();
							datos.putString("subname", valoresSub.get(0));
							datos.putString("ampolla", valoresSub.get(1));
							datos.putString("indicaciones", valoresSub.get(2));
							datos.putString("dbolo", valoresSub.get(3));
							datos.putString("dmante", valoresSub.get(4));
							datos.putString("dinsre", valoresSub.get(5));
							datos.putString("dinshepa", valoresSub.get(6));
							datos.putString("ci", valoresSub.get(7));
							datos.putString("id", String.valueOf(farmaco));
							datos.putString("titulo", nombre);
							Intent i = new Intent(Favoritos.this,
									FarmacoEspecifico.class);
							i.putExtras(datos);
							startActivity(i);
						}
					}
				});
				builder.setView(modeList);
				dialogoOpciones = builder.create();
				dialogoOpciones.show();

			}
		} else
			Crouton.showText(this, "NO TIENE DATOS", Style.ALERT);
	}
	
	/**
	 * Returns true while the current time is not after a fixed cutoff date. Once the cutoff has
	 * passed, it stores invalid=true in the private PADMED-DETECT-INVALID-DATE preferences and
	 * returns false. Nothing in this class clears that flag.
	 */
	public boolean checkValidDate() {
		boolean res = false;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		Date today = Calendar.getInstance().getTime();
		GregorianCalendar cal = new GregorianCalendar(2013, Calendar.JUNE, 30);
		Date juneOne = cal.getTime();
		String strDate = df.format(today);
		String strJune1 = df.format(juneOne);
		if (juneOne.before(today)) {
			// FECHA INVALIDA
			SharedPreferences preferences = getSharedPreferences(
					"PADMED-DETECT-INVALID-DATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("invalid", true);
			edit.commit();
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * The dialog cannot be cancelled, so pressing Aceptar is the only way out, and that also
	 * finishes this activity.
	 */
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

	/**
	 * Returns the flag that checkValidDate stores, or false if it has never been written, so true
	 * means an expired date was recorded.
	 */
	public boolean validPreferenceDate() {
		SharedPreferences preferences = getSharedPreferences(
				"PADMED-DETECT-INVALID-DATE", Context.MODE_PRIVATE);
		return preferences.getBoolean("invalid", false);
	}
}
