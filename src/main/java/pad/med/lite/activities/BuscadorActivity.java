/*
 * Searches across drug, protocol, algorithm and calculation data and opens the chosen entry.
 * onCreate opens five database helpers that the click handlers share. It fills the list with
 * fillData("") and refills it with the search text on each button press, and each refill replaces
 * the managed cursor and the adapter. A list click reads the row's columns (0 row id, 1 name, 2
 * type label, 3 record id) and acts on the type label: drugs go to createOrOpenFarmaco, protocols
 * to a dialog of sections built by createMenu, algorithms to Apartado with TYPE 99, and
 * calculations to a class loaded by name. onDestroy closes every helper.
 */
package pad.med.lite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import pad.med.lite.Apartado;
import pad.med.lite.FarmacoEspecifico;
import pad.med.lite.PadMedActivity;
import pad.med.lite.R;
import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.CalculosDataBase;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;
import pad.med.lite.db.ProtocolosDBManager;

public class BuscadorActivity extends Activity{
	
	/**
	 * Backs the combined search list; each of the other helpers serves one type of clicked row.
	 */
	private DatabaseManager _dbm;
	FarmacosDataBase _dbm_farma; 
	private ProtocolosDBManager _dbm_proto;
	/**
	 * Database manager para los algoritmos
	 */
	private AlgoritmosDataBase dbm_algoritmos;	
	/**
	 * Looks up a calculation's class name by id for the Cálculo branch.
	 */
	private CalculosDataBase myDbHelper;
	
	LinearLayout backGround;
	Context context;
	ListView lv;
	private EditText et;
	private Button btn;
	
	/**
	 * Subtype picker built by createOrOpenFarmaco; its item listener dismisses whatever dialog
	 * this field holds when a subtype is clicked.
	 */
	private Dialog dialogoOpciones = null;
	AlertDialog.Builder builder = null;
	ListView modeList = null;
	ArrayAdapter<String> opcionesLongClick = null;
	
	private Cursor mGroupsCursor;
	SimpleCursorAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buscador);
		
		context = getApplicationContext();	
		lv = (ListView) findViewById(R.id.listView3);
		et = (EditText) findViewById(R.id.search_exp);
		btn = (Button) findViewById(R.id.btn_search_exp);
		
		/** DATABASES OPPENINGS **/
		this._dbm = new DatabaseManager(this, 1);
		// The helpers are opened once here and stay open until onDestroy, because the click
		// handlers query them.
		_dbm.Open();

		_dbm_farma = new FarmacosDataBase(this);
		abrirDBFarmacos();
		
		this._dbm_proto = new ProtocolosDBManager(this, 0);
		_dbm_proto.Open();
		
		dbm_algoritmos = new AlgoritmosDataBase(this);
		dbm_algoritmos.openDataBase();
		myDbHelper = new CalculosDataBase(this);
		// A failed open is rethrown, so the activity fails during creation instead of running with
		// an unopened helper.
		try {	
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		
		// Fills the list before the user types, using an empty search text; which rows that
		// matches depends on getAllDataInPadmed.
		fillData("");
		
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				fillData(et.getText().toString());
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				
				// The adapter is cursor-backed, so the item is the cursor moved to the clicked
				// row; the column order comes from the query in getAllDataInPadmed.
				Cursor clickCursor = (Cursor) parent.getItemAtPosition(position);
				
				String name = clickCursor.getString(1);
				int _id = clickCursor.getInt(0);
				int id = clickCursor.getInt(3);
				String type = clickCursor.getString(2);
				
				//FARMACO
				if(type.equals("Fármaco")){
					createOrOpenFarmaco(name, id);
				}
				//PROTOCOLO
				else if(type.equals("Protocolo")){
					// The protocol's section cursor and id are handed to createMenu, whose buttons
					// keep using that cursor after the dialog opens.
					createMenu(_dbm_proto.getApartados(Data.PROTOCOLOS, id), id);						
				}
				//ALGORITMO
				else if(type.equals("Algoritmo")){

					final String nombrepdf;
					int id_del_algoritmo;
					
					id_del_algoritmo = id;
					// The algorithm's file name is sent as NAME and its id is sent twice, as the
					// int ID and as the string ALGORITMO; the protocol dialog's algorithm button
					// also uses TYPE 99.
					nombrepdf = dbm_algoritmos.getFileName(Data.ALGORITMOS, id_del_algoritmo);

					Intent intent = new Intent(BuscadorActivity.this, Apartado.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", id_del_algoritmo);
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME", nombrepdf);
					bundle.putString("ALGORITMO", Integer.toString(id_del_algoritmo));
					intent.putExtras(bundle);	
					
					startActivity(intent);		
				}
				//CALCULO
				else if(type.equals("Cálculo")){
					if(PadMedActivity.DEBUG)Log.e("PADMED","type:::::3");
					ArrayList<String> valores = new ArrayList<String>();
					// The stored class name is appended to a fixed package prefix and loaded by
					// reflection; if the class does not load, clazz stays null and an alert is
					// shown instead of starting an activity.
					String clazze = myDbHelper.getClassById(id);
					
					Class<?> clazz = null;
					try{
						clazz = Class.forName("pad.med.pro.calculos." + clazze);
					}catch(ClassNotFoundException cnfe){
						if(PadMedActivity.DEBUG)Log.e("PADMED","CLASE NO ENCONTRADA: "+clazze);
					}
					
					if(clazz!=null){
						Intent i = new Intent(BuscadorActivity.this, clazz);
						startActivity(i);
					}else{
						Crouton.showText(BuscadorActivity.this, "ERROR AL CARGAR EL CALCULO", Style.ALERT);
					}
				}
				
				if(PadMedActivity.DEBUG)Log.e("PADMED", "name::::"+name+" _id:::::"+_id+" id:::::"+id+" type:::::"+type);
			}			
		});
	}	
	
	private void fillData(String text) {
		// Each call queries with the given text, hands the cursor to the activity to manage across
		// the lifecycle, and binds a new adapter to the list.
		mGroupsCursor = _dbm.getAllDataInPadmed(text);

		startManagingCursor(mGroupsCursor);

		// Create an array to specify the fields we want to display in the list
		String[] from = new String[] {
				"name",
				"type"
		};
		
		SharedPreferences preferences = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
		String hexColor = preferences.getString("backGroundColor", "valorPorDefecto");

		// and an array of the views we want to bind those fields to
		int[] to = new int[] {R.id.name_entry, R.id.subtitulo};

		// Now create an adapter and set it to display using our row
		mAdapter = new SimpleCursorAdapter(this,
										   R.layout.all_data_lista2,
										   mGroupsCursor,
										   from, to);
		
		// Setting the new adapter swaps the displayed rows; the name and type columns are bound to
		// the title and subtitle views of all_data_lista2.
		lv.setAdapter(mAdapter);
	}	
	
	/*createMenu method:
	 * 
	 * Used to create a menu with all the apartados for this
	 * Protocol. Shows also another button if there is an
	 * algoritm for this protocol.
	 */
	private void createMenu(final Cursor c, final int id){

		// The dialog is titled with the protocol name and holds an optional algorithm button
		// followed by one button per row of c.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(_dbm_proto.getName(Data.PROTOCOLOS, id));
		
		LinearLayout container = new LinearLayout(this);
		
		container.setOrientation(LinearLayout.VERTICAL);
		// The minimum width is the display width less 20 pixels, so the dialog spans nearly the
		// whole screen.
		container.setMinimumWidth(getWindow().getWindowManager().getDefaultDisplay().getWidth()-20);
	
		// Do a test if there are an algoritm for this protocol.
		final int id_alg = _dbm_proto.comprobarAlgoritmo(id);
	
		//id_alg != 0 means that there is an algoritm for this protocol.
		if(id_alg!=0){

			// Added only when comprobarAlgoritmo returns a non-zero id; the button opens Apartado
			// with TYPE 99, the protocol's id and name, and the algorithm id as a string.
			final Button bt_algoritmo = new Button(this);
			bt_algoritmo.setText("Ver Algoritmo");
			container.addView(bt_algoritmo);
	
			bt_algoritmo.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent(BuscadorActivity.this, Apartado.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", id);
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME", _dbm_proto.getName(Data.PROTOCOLOS, id));
					bundle.putString("ALGORITMO", ""+id_alg);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	
		// The loop labels each button from column 1 and then advances; each button captures its
		// loop index rather than the cursor position.
		c.moveToFirst();
		
		for (int i = 0; i < c.getCount(); i++) {
			
			final Button bt = new Button(this);
			bt.setText(c.getString(1));
			container.addView(bt);
			
			c.moveToNext();
			
			final int position = i;
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	
					Intent intent = new Intent(BuscadorActivity.this, Apartado.class);
					Bundle bundle = new Bundle();
					// The shared cursor was left past the end by the loop, so it is moved to this
					// button's index before column 0 is read as the section id; for example, the
					// third button moves it to position 2. TYPE 1 is sent for sections.
					c.moveToFirst();
					c.moveToPosition(position);
					bundle.putInt("ID", c.getInt(0));
					bundle.putInt("TYPE", 1);
					bundle.putString("NAME", _dbm_proto.getName(Data.PROTOCOLOS, id));
					intent.putExtras(bundle);
					
					startActivity(intent);
				
				}
			});
		}
				
		alert.setView(container);
		alert.show();	

	}
	
	//Funcion para abrir la BD de farmacos
	private void abrirDBFarmacos(){
		try {	
			_dbm_farma.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}
	
	/* createOrOpenFarmaco method:
	 * 
	 * Opens the farmaco activity, or first shows a menu
	 * of its subtipes when it has more than one.
	 * 
	 */
	public void createOrOpenFarmaco(final String nombre, final int farmaco){
		
		// The number of sub-parts decides the path: exactly 1 opens the drug directly, more than 1
		// shows a subtype list, and 0 or a negative count shows an alert.
		int total = _dbm_farma.getNumberOfSubPartsOfFarmaco(farmaco);
				
		if(total==1){
			ArrayList<String> datosFarmaco = new ArrayList<String>();
			
			datosFarmaco = _dbm_farma.getDataForFarmaco(farmaco, "");
			
			// Indices 0 to 7 are read in order, so a non-empty result has to hold at least eight
			// entries; an empty result opens nothing.
			if(datosFarmaco.size()>0){
				Bundle datos = new Bundle();
				datos.putString("subname", datosFarmaco.get(0));
				datos.putString("ampolla", datosFarmaco.get(1));
				datos.putString("indicaciones", datosFarmaco.get(2));
				datos.putString("dbolo", datosFarmaco.get(3));
				datos.putString("dmante", datosFarmaco.get(4));
				datos.putString("dinsre", datosFarmaco.get(5));
				datos.putString("dinshepa", datosFarmaco.get(6));
				datos.putString("ci", datosFarmaco.get(7));
				// Only this direct path puts the drug id in the bundle; the subtype path sends the
				// other fields without it.
				datos.putString("id", String.valueOf(farmaco));
				datos.putString("titulo", nombre);
				
				Intent i = new Intent(this, FarmacoEspecifico.class);
				i.putExtras(datos);
				startActivity(i);
			
			}
			
		}else if(total>1){
			ArrayList<String> subtipos = new ArrayList<String>();
			
			subtipos = _dbm_farma.getSubtipesForFarmaco(farmaco);
			
			if(subtipos.size()>0){
				// The subtype names are both the list labels and the key passed back to
				// getDataForFarmaco, so a clicked position maps straight to opciones[position].
				final String[] opciones = subtipos.toArray(new String[subtipos.size()]);
				
				dialogoOpciones = new Dialog(this);
				builder = new AlertDialog.Builder(this);
				
				builder.setTitle(nombre);
				
				modeList = new ListView(context);
				
				opcionesLongClick = new ArrayAdapter<String>(context, R.layout.file_row, opciones);
				
				modeList.setAdapter(opcionesLongClick);
				
				modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick (AdapterView<?> parent, View view, int position, long id)
					{
						// Dismisses the picker first, then loads the chosen subtype and opens
						// FarmacoEspecifico with the same eight fields and the title.
						dialogoOpciones.dismiss();

						ArrayList<String> datosSubtipo = new ArrayList<String>();
						
						datosSubtipo = _dbm_farma.getDataForFarmaco(farmaco, opciones[position]);
						
						if(datosSubtipo.size()>0){
							Bundle datos = new Bundle();
							datos.putString("subname", datosSubtipo.get(0));
							datos.putString("ampolla", datosSubtipo.get(1));
							datos.putString("indicaciones", datosSubtipo.get(2));
							datos.putString("dbolo", datosSubtipo.get(3));
							datos.putString("dmante", datosSubtipo.get(4));
							datos.putString("dinsre", datosSubtipo.get(5));
							datos.putString("dinshepa", datosSubtipo.get(6));
							datos.putString("ci", datosSubtipo.get(7));
							datos.putString("titulo", nombre);
							
							Intent i = new Intent(BuscadorActivity.this, FarmacoEspecifico.class);
							i.putExtras(datos);
							startActivity(i);
						}
					}
				});

				builder.setView(modeList);
				// The field is reassigned to the built dialog before it is shown, and that is the
				// instance the item listener dismisses.
				dialogoOpciones = builder.create();
				dialogoOpciones.show();				
			}
		}else{
			Crouton.showText(this, "NO TIENE DATOS", Style.ALERT);		
		}
		
	}
	@Override
	public void onDestroy(){
		// The managers are closed and set to null, so a second close is skipped.
		super.onDestroy();
		
		if(_dbm!=null){
			_dbm.Close();
			_dbm = null;
		}
		if(_dbm_farma!=null){
			_dbm_farma.Close();
			_dbm_farma = null;
		}
		
		if(_dbm_proto!=null){
			_dbm_proto.Close();
			_dbm_proto = null;
		}
		if(dbm_algoritmos!=null){
			dbm_algoritmos.close();
			dbm_algoritmos = null;
		}
		if(myDbHelper!=null){
			myDbHelper.close();
			myDbHelper = null;
		}
		Crouton.cancelAllCroutons();
	}
	
	@Override
	public void onResume() {

	    super.onResume();	    
	}
}
