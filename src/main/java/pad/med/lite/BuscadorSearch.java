/*
 * Lists every searchable item from the main database and opens the tapped one by its type: drugs,
 * protocols, algorithms or calculations. onCreate opens five database handles, loads the rows into
 * buscList, and wraps them in an AdapterBuscador that the search watcher filters as the user
 * types. A click resolves the row through that adapter and checks its id against the per-type id
 * arrays. A listed id opens the matching screen or dialog, and any other id shows lite_dialog.
 * onDestroy closes every handle.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pad.med.lite.adapters.AdapterBuscador;
import pad.med.lite.adapters.PojoBuscador;
import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.CalculosDataBase;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;
import pad.med.lite.db.ProtocolosDBManager;

/**
 * Actividad que muestra una lista con todos los elementos que admite el
 * buscador.
 * 
 * 
 */
public class BuscadorSearch extends Activity {

	// Members
	private DatabaseManager _dbm;
	/**
	 * Like the other four database handles, this is opened in onCreate and closed in onDestroy;
	 * the click handlers query them, so they must stay open while the list is on screen.
	 */
	FarmacosDataBase _dbm_farma;
	private ProtocolosDBManager _dbm_proto;
	/**
	 * Built by loadData over buscList; both the search watcher and the item click handler read it,
	 * so it has to exist before the first text change or tap.
	 */
	private AdapterBuscador adapter;
	
	/**
	 * Application context, used only for the ListView and ArrayAdapter inside the drug subtype
	 * chooser.
	 */
	Context context;
	private AlgoritmosDataBase dbm_algoritmos;
	private CalculosDataBase calculosDbHelper;

	/**
	 * Filled by loadData with one PojoBuscador per cursor row and handed to the adapter.
	 */
	private List<PojoBuscador> buscList	= new ArrayList<PojoBuscador>(); 

	/** Viewers **/
	private ListView lv_buscador;
	private EditText et_search_calc;
	/**
	 * Clear button, hidden while the search field is empty and shown by the watcher once it holds
	 * text.
	 */
	private ImageView iv_clear;
	

	/** Cursor **/
	private Cursor mGroupsCursor;
	SimpleCursorAdapter mAdapter;

	Dialog alert2 = null;

	/** Dialogo para los farmacos **/
	private Dialog dialogoOpciones = null;
	AlertDialog.Builder builder = null;
	ListView modeList = null;

	ArrayAdapter<String> opcionesLongClick = null;

	private TextWatcher search_watcher;

	ArrayList<String>clases = new ArrayList<String>();

	/**
	 * Ids that may be opened, one array per content type; an item whose id is not in its type's
	 * array gets lite_dialog instead. Example: a Fármaco with id 8 opens, one with id 7 does not.
	 */
	Integer[] calculos_lite = {6,8,18,37,51,75};
	Integer[] farmacos_lite = {6,8,30};
	Integer[] algoritmos_lite = {5,19};
	Integer[] algoritmos_cat_lite = {1,2};
	Integer[] protocolos_lite = {1,10,46,58,62,71,76,99,133,134};
	Integer[] protocolos_cat_lite = {1,2,3,4,8,9,10,11,12,13};
	Integer[] lab_lite = {2};

	Dialog dialogLite;


	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		// All five handles are opened before loadData, because loadData queries _dbm at once and
		// the click handler uses the others.
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buscador_search);
		// Keeps the keyboard hidden on start until the user taps the search field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = getApplicationContext();

		/** Manejadores **/
		_dbm = new DatabaseManager(this,1);
		_dbm.Open();

		_dbm_farma = new FarmacosDataBase(this);
		_dbm_farma.openDataBase();

		_dbm_proto = new ProtocolosDBManager(this,0);
		_dbm_proto.Open();


		dbm_algoritmos = new AlgoritmosDataBase(this);
		dbm_algoritmos.openDataBase();

		calculosDbHelper=new CalculosDataBase(this);
		// An SQLException from opening the calculation database is rethrown unchanged, so onCreate
		// stops there instead of running without it.
		try {
			calculosDbHelper.openDataBase();
		}catch(SQLException sqle){

			throw sqle;

		}


		/***** TextView ******/
		lv_buscador 		= (ListView)findViewById(R.id.lv_buscador);
		et_search_calc		= (EditText)findViewById(R.id.et_search_calc);
		iv_clear			= (ImageView)findViewById(R.id.iv_delete);

		iv_clear.setVisibility(View.GONE);

		/***** WATCHER ******/
		search_watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// A deletion shows the full list again before the filter runs.
				if (count < before) {
					// We're deleting char so we need to reset the adapter data
					adapter.resetData();
				}

				// The filter always receives the whole current text, not just the changed
				// characters.
				adapter.getFilter().filter(s.toString());

				if(s.length() > 0){
					iv_clear.setVisibility(View.VISIBLE);}
				else{
					iv_clear.setVisibility(View.GONE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {}
		};

		/***** DRAWING LIST *****/

		loadData("");

		lv_buscador.setTextFilterEnabled(true);

		/***** TEXTVIEW LISTENERS *****/
		et_search_calc.addTextChangedListener(search_watcher);

		iv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher with count 0 and before equal to the old
				// length, so the adapter is reset and then filtered with an empty string.
				et_search_calc.setText("");
				iv_clear.setVisibility(View.GONE);
			}
		});

		/***** HACER CLICK LISTENER ******/

		lv_buscador.setOnItemClickListener( new AdapterView.OnItemClickListener()  {


			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				int id_del_algoritmo			=	adapter.getItem(position).get_id();
				int _id						=	adapter.getItem(position).getId2();
				String name						= 	adapter.getItem(position).getName();
				// The type string picks the branch and must match the stored value exactly,
				// accents included; a row with any other type, or an empty type from a null
				// column, opens nothing and only reaches the debug log. The id from the id column
				// drives every lookup, while _id is only logged.
				String type						=	adapter.getItem(position).getType();
				

				/***** OPEN FOR DRUGS *****/
				if(type.equals("Fármaco")){
					if(containsValue(farmacos_lite, id_del_algoritmo))
						createOrOpenFarmaco(name,id_del_algoritmo);
					else
						lite_dialog();

				}

				/***** OPEN FOR PROTOCOLS *****/
				else if(type.equals("Protocolo")){
					// Builds the section menu from this protocol's sections cursor.
					if(containsValue(protocolos_lite, id_del_algoritmo))
						createMenu(_dbm_proto.getApartados(Data.PROTOCOLOS, id_del_algoritmo), id_del_algoritmo);
					else
						lite_dialog();
				}
				/*****OPEN FOR ALGORITMOS *****/
				else if(type.equals("Algoritmo")){

					if(containsValue(algoritmos_lite, id_del_algoritmo)){

						// The viewer gets TYPE 99, the same value createMenu uses for a protocol's
						// linked algorithm; NAME carries the file name from the algorithm database
						// and ALGORITMO the row's display name.
						String nombrepdf=dbm_algoritmos.getFileName(Data.ALGORITMOS, id_del_algoritmo);

						Intent intent = new Intent(BuscadorSearch.this, ApartadoOptimized.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", id_del_algoritmo);
						bundle.putInt("TYPE", 99);
						bundle.putString("NAME", 	nombrepdf);
						bundle.putString("ALGORITMO", name);
						intent.putExtras(bundle);

						startActivity(intent);
					}
					else
						lite_dialog();
				}

				/*****OPEN FOR CALCULOS *****/
				else if(type.equals("Cálculo")){
					
					if(containsValue(calculos_lite, id_del_algoritmo))
					{
						if(PadMedActivity.DEBUG) Log.e("PADMED","type:::::3");
						java.lang.Class<?> clazz = null;
						// The calculation database stores a simple class name for each id, which
						// is resolved inside the calculos package and started as an Activity; if
						// the class is not found, clazz stays null and an alert is shown instead.
						String clazze=calculosDbHelper.getClassById(id_del_algoritmo);
						try {
							clazz = Class.forName("pad.med.lite.calculos."+clazze);
						} catch (ClassNotFoundException e) {
							if(PadMedActivity.DEBUG) Log.e("PADMED","CLASE NO ENCONTRADA: "+clazze);
						}

						if(clazz!=null){
							Intent i=new Intent(BuscadorSearch.this,clazz);
							startActivity(i);
						}else{
							Crouton.showText(BuscadorSearch.this, "ERROR AL CARGAR EL CALCULO", Style.ALERT);
						}
					}else
						lite_dialog();
				
				}

				if (PadMedActivity.DEBUG) Log.e("PADMED","name::::"+name+" _id:::::"+_id+" id:::::"+id_del_algoritmo+" type:::::"+type);


			}
		});


	}

	@Override
	public void onDestroy() {

		// Each handle is closed and set to null, and the null checks let this run however far
		// onCreate got.
		super.onDestroy();

		if (_dbm!=null) {
			_dbm.Close();
			_dbm = null;
		}
		if (_dbm_farma!=null) {
			_dbm_farma.Close();
			_dbm_farma = null;
		}

		if (_dbm_proto!=null) {
			_dbm_proto.Close();
			_dbm_proto = null;
		}

		if (dbm_algoritmos!=null) {
			dbm_algoritmos.close();
			dbm_algoritmos = null;
		}

		if (calculosDbHelper!=null) {
			calculosDbHelper.close();
			calculosDbHelper = null;
		}

		// Drops pending Crouton messages queued for this activity.
		Crouton.cancelAllCroutons();

	}

	/**
	 * @param filter filtro aplicado a la consulta
	 * 
	 * This method loads the data from the database and draws the view
	 * 
	 */
	public void loadData(String filter){

		// desplega la lista filtrando por grupo
		mGroupsCursor = _dbm.getAllDataInPadmed(filter);

		// Walks the cursor one row at a time and reads each column by name. A null column becomes
		// -1 for ids or an empty string for text, so every row still gives an entry.
		mGroupsCursor.moveToFirst();

		for(int i = 0; i < mGroupsCursor.getCount(); i ++){

			int c_id ;
			if(!mGroupsCursor.isNull(mGroupsCursor.getColumnIndex( "id")))
				c_id = mGroupsCursor.getInt(mGroupsCursor.getColumnIndex("id")) ;
			else
				c_id = -1;

			String c_name ;
			if(!mGroupsCursor.isNull(mGroupsCursor.getColumnIndex( "name")))
				c_name = mGroupsCursor.getString(mGroupsCursor.getColumnIndex("name")) ;
			else
				c_name = "";

			String c_type ;
			if(!mGroupsCursor.isNull(mGroupsCursor.getColumnIndex( "type")))
				c_type = mGroupsCursor.getString(mGroupsCursor.getColumnIndex("type")) ;
			else
				c_type = "";
			
			int c_id2;
			if(!mGroupsCursor.isNull(mGroupsCursor.getColumnIndex( "_id")))
				c_id2 = mGroupsCursor.getInt(mGroupsCursor.getColumnIndex("_id")) ;
			else
				c_id2 = -1;

			// The constructor order is id, _id, name, type.
			PojoBuscador tmp_busc = new PojoBuscador(c_id, c_id2, c_name, c_type);
			buscList.add(tmp_busc);
			mGroupsCursor.moveToNext();

		}

		// Each call builds a new adapter over the whole buscList.
		adapter = new AdapterBuscador(buscList,BuscadorSearch.this);
		lv_buscador.setAdapter(adapter);

	}

	/**
	 * Crea el dialogo con el menu para los farmacos
	 * @param nombre del farmaco
	 * @param farmaco....id
	 */
	public void createOrOpenFarmaco(String nombre,int farmaco){
		// The count of subparts picks the path: exactly one opens FarmacoEspecifico directly, more
		// than one shows a chooser of subtype names, and zero or a negative count shows a no-data
		// alert.
		int total=_dbm_farma.getNumberOfSubPartsOfFarmaco(farmaco);

		//Si solo existe uno se abre sin mas

		if(total==1){

			ArrayList<String>datosFarmaco = new ArrayList<String>();
			// An empty subtype asks for the drug's single entry. Positions 0 to 7 are copied to
			// fixed keys in that order, so the query must return at least eight values in that
			// layout.
			datosFarmaco=_dbm_farma.getDataForFarmaco(farmaco, "");
			if(datosFarmaco.size()>0){
				Bundle datos=new Bundle();
				datos.putString("subname",datosFarmaco.get(0));
				datos.putString("ampolla",datosFarmaco.get(1));
				datos.putString("indicaciones",datosFarmaco.get(2));
				datos.putString("dbolo",datosFarmaco.get(3));
				datos.putString("dmante",datosFarmaco.get(4));
				datos.putString("dinsre",datosFarmaco.get(5));
				datos.putString("dinshepa",datosFarmaco.get(6));
				datos.putString("ci",datosFarmaco.get(7));
				// The drug id travels as a String, not an int.
				datos.putString("id",String.valueOf(farmaco));
				datos.putString("titulo", nombre);

				Intent i=new Intent(BuscadorSearch.this,FarmacoEspecifico.class);
				i.putExtras(datos);
				startActivity(i);
			}
		}else if(total > 1){

			ArrayList<String>subtipos = new ArrayList<String>();
			subtipos = _dbm_farma.getSubtipesForFarmaco(farmaco);

			if (subtipos.size()>0) {

				// Crea un dialogo para elegir el subtipo del farmaco
				dialogoOpciones = new Dialog(this);
				builder = new AlertDialog.Builder(this);
				builder.setTitle(nombre);
				modeList = new ListView(context);

				// The array is final so the listener can map a tapped position back to its subtype
				// name, which is then passed to getDataForFarmaco.
				final String[] opciones = subtipos.toArray(new String[subtipos.size()]);

				opcionesLongClick = new ArrayAdapter<String>(context,R.layout.file_row, opciones);
				modeList.setAdapter(opcionesLongClick);

				modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						dialogoOpciones.dismiss();
						ArrayList<String>datosSubtipo = new ArrayList<String>();
						datosSubtipo=_dbm_farma.getDataForFarmaco(farmaco, opciones[position]);
						if(datosSubtipo.size()>0){
							Bundle datos=new Bundle();
							datos.putString("subname",datosSubtipo.get(0));							
							datos.putString("ampolla",datosSubtipo.get(1));
							datos.putString("indicaciones",datosSubtipo.get(2));
							datos.putString("dbolo",datosSubtipo.get(3));
							datos.putString("dmante",datosSubtipo.get(4));
							datos.putString("dinsre",datosSubtipo.get(5));
							datos.putString("dinshepa",datosSubtipo.get(6));
							datos.putString("ci",datosSubtipo.get(7));
							datos.putString("id",String.valueOf(farmaco));
							datos.putString("titulo", nombre);

							Intent i=new Intent(BuscadorSearch.this,FarmacoEspecifico.class);
							i.putExtras(datos);
							startActivity(i);
						}

					}
				});

				builder.setView(modeList);
				// The field is reassigned to the built dialog before the list can be tapped, so
				// the listener's dismiss closes this dialog and not the Dialog created above.
				dialogoOpciones = builder.create();
				dialogoOpciones.show();
			}
		}else{
			Crouton.showText(this, "NO TIENE DATOS", Style.ALERT);
		}

	}

	/**
	 * Crea un menu con el nombre del protocolo y cada uno de sus apartados
	 * @param c
	 * @param id
	 */
	private void createMenu(Cursor c,final int id){
		// Adds an optional algorithm button and then one button per section row. The cursor must
		// stay open while the dialog is shown, because each section button reads it again on
		// click.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(_dbm_proto.getName(Data.PROTOCOLOS, id));
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		// Makes the container 20 pixels narrower than the screen width.
		container.setMinimumWidth(this.getWindow().getWindowManager().getDefaultDisplay().getWidth()-20);

		// A result of 0 means no linked algorithm, so no button is added.
		final int id_alg=_dbm_proto.comprobarAlgoritmo(id);

		if(PadMedActivity.DEBUG) Log.e("PADMED","ALGORITMO::::::"+id_alg);

		if(id_alg != 0)
		{
			final Button bt_algoritmo = new Button(this);

			bt_algoritmo.setText("Ver Algoritmo");

			container.addView(bt_algoritmo);

			bt_algoritmo.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BuscadorSearch.this, ApartadoOptimized.class);

					Bundle bundle = new Bundle();

					bundle.putInt("ID", id_alg);
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME", _dbm_proto.getName(Data.PROTOCOLOS, id));
					// The algorithm name is looked up through the main database, while the
					// protocol name comes from the protocol database.
					bundle.putString("ALGORITMO", _dbm.getName(Data.ALGORITMOS, id_alg));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		c.moveToFirst();
		for(int i = 0; i < c.getCount(); i ++){
			final Button bt = new Button(this);
			// Column 1 holds the section title and column 0 its id, which is read on click.
			bt.setText(c.getString(1));
			container.addView(bt);
			c.moveToNext();

			// The loop index is copied into a final local so each button keeps its own row; for
			// example, the third button stores 2 and moves the cursor back to row 2 when tapped,
			// whatever position the loop left it at.
			final int position = i;
			bt.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BuscadorSearch.this, ApartadoOptimized.class);

					Bundle bundle = new Bundle();
					c.moveToFirst();
					c.moveToPosition(position);
					bundle.putInt("ID", c.getInt(0));
					// The protocol type tells the viewer to open a section, not an algorithm.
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
	 * Builds a set from the array on every call and tests membership; for these short arrays this
	 * answers the same as a linear scan, and the int ids passed in are boxed to Integer.
	 */
	public static boolean containsValue(Integer[] arr, Integer targetValue) {
	    Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
	    return set.contains(targetValue);
	}

	/**
	 * Shows a dialog that ignores outside taps and the back key, so the user must pick one of its
	 * two buttons. One opens the store listing through a market URI, and both buttons dismiss the
	 * dialog.
	 */
	public void lite_dialog()
	{
		dialogLite = new Dialog(this);
		dialogLite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLite.setCanceledOnTouchOutside(false);
		dialogLite.setCancelable(false);
		dialogLite.setContentView(R.layout.dialog_lite);

		TextView tv_message = (TextView)dialogLite.findViewById(R.id.tv_message);
		Button bt_buypro = (Button)dialogLite.findViewById(R.id.bt_buypro);
		Button bt_notnow = (Button)dialogLite.findViewById(R.id.bt_notnow);

		tv_message.setText(R.string.not_available);
		bt_buypro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
