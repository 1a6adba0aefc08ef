/*
 * Shows a searchable list of drugs read from a drug database and narrows it as the user types by
 * reapplying the list adapter's filter. A tap on a drug whose id is in farmacos_lite records a use
 * in a second database. It then opens FarmacoEspecifico directly when the drug has one sub-part,
 * or first offers a dialog of its subtypes; any other id gets the upgrade dialog instead. A long
 * press on an allowed drug opens a menu for adding a favourite or for opening or creating a note.
 * Both databases are opened in onCreate before the list is loaded and closed in onDestroy, and
 * every handler reads rows through the adapter that loadFarmacos creates.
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
import android.widget.ScrollView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pad.med.lite.adapters.AdapterFarmaco;
import pad.med.lite.adapters.PojoFarmaco;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;

public class FarmacosSearch extends Activity {
	

	private EditText et_search_farm;
	private ImageView iv_clear;
	private ListView lv_farmacos;
	/**
	 * Rows are only ever appended here, so each call of loadFarmacos adds its query's rows after
	 * those already present.
	 */
	private List<PojoFarmaco> farmList = new ArrayList<PojoFarmaco>();
	private AdapterFarmaco adapter;
	FarmacosDataBase FarmacosDbHelper;
	private Cursor mGroupsCursor;
	private TextWatcher search_watcher;
	Dialog alert2 = null;
	private Dialog dialogoOpciones = null;
	AlertDialog.Builder builder = null;
	ListView modeList = null;	
	ArrayAdapter<String> opcionesLongClick = null;
	/**
	 * Holds favourites, notes and usage records; onDestroy closes it and sets it to null.
	 */
	private DatabaseManager _dbm2;
	// Farmacos disponibles en la version lite
	Integer[] farmacos_lite = {6,8,30};
	/**
	 * Kept in a field so the button listeners built in lite_dialog can dismiss the dialog they
	 * belong to.
	 */
	Dialog dialogLite;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_farmacos_search);
		// Keeps the keyboard hidden at start so the whole list is visible until the search field
		// is touched.
		this.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Opened before any listener is registered, because the tap and long-press handlers call
		// addUse, addFavorito and the note methods on it.
		_dbm2 = new DatabaseManager(FarmacosSearch.this, 1);
        _dbm2.Open();
	    lv_farmacos = (ListView)findViewById(R.id.lv_farms);
	    et_search_farm = (EditText) findViewById(R.id.et_search_farm);
	    iv_clear = (ImageView) findViewById(R.id.iv_delete);
	    iv_clear.setVisibility(ImageView.GONE);
	    
	    // Each change passes the whole current text to the filter, not just the characters that
	    // changed.
	    search_watcher = new TextWatcher() {
			
		    @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// A deletion (count < before) narrows nothing, so the adapter's data is reset to
		    	// the full list before filtering again.
		    	if(count < before){
					adapter.resetData();
				}
				adapter.getFilter().filter(s.toString());
				if(s.length() > 0){
                    iv_clear.setVisibility(ImageView.VISIBLE);
                }else{
                    iv_clear.setVisibility(ImageView.GONE);
                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		
        // The drug database must be open before loadFarmacos queries it; an SQLException is
        // rethrown unchanged, so a failed open ends onCreate.
        FarmacosDbHelper = new FarmacosDataBase(this);
	
		try {

			FarmacosDbHelper.openDataBase();

		}catch(SQLException sqle){
					
			throw sqle;
				
		}
	
		// The query runs once, with a null filter; later narrowing is done by the adapter's
		// filter, not by querying again.
		loadFarmacos(null);
		lv_farmacos.setTextFilterEnabled(true);
		et_search_farm.addTextChangedListener(search_watcher);
		iv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When text was present, this fires onTextChanged with count 0 and before greater
				// than 0, so the adapter is reset and refiltered with an empty string.
				et_search_farm.setText("");
				iv_clear.setVisibility(ImageView.GONE);
			}
		});
		
		lv_farmacos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick (AdapterView<?> parent, View view, int position, long id) {
				int far = adapter.getItem(position).getId();
				String nombre = adapter.getItem(position).getName();
				// The id is checked against farmacos_lite; only a listed id gets the menu.
				boolean exists = containsValue(farmacos_lite, far);
				if(exists)
					createMenu(far,nombre);
				// An unlocked drug's long press is consumed, so the tap does not also open it.
				return exists;
			}
		});
		
		lv_farmacos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final int far = adapter.getItem(position).getId();
				final String nombre = adapter.getItem(position).getName();
				boolean exists = containsValue(farmacos_lite, far);
				if(exists){
					// The use is recorded before the sub-part count is read, so it is logged even
					// when the drug then shows no data.
					_dbm2.addUse(Data.FARMACOS, far, "FARMACO - "+nombre);
					// The count picks the path: exactly 1 opens the details at once, more than 1
					// shows a subtype chooser, and 0 or below shows an alert.
					int total = FarmacosDbHelper.getNumberOfSubPartsOfFarmaco(far);
					if(total == 1){
	            		ArrayList<String> datosFarmaco = new ArrayList<String>();
						// An empty subtype asks for the single entry; a non-empty result is read
						// by position, so it must hold at least eight values for indices 0 to 7 to
						// map onto the eight bundle keys.
						datosFarmaco = FarmacosDbHelper.getDataForFarmaco(far, "");
	            		if(datosFarmaco.size() > 0){
	            			Bundle datos = new Bundle();
	            			datos.putString("subname", datosFarmaco.get(0));
	            			datos.putString("ampolla", datosFarmaco.get(1));
	            			datos.putString("indicaciones", datosFarmaco.get(2));
	            			datos.putString("dbolo", datosFarmaco.get(3));
	            			datos.putString("dmante", datosFarmaco.get(4));
	            			datos.putString("dinsre", datosFarmaco.get(5));
	            			datos.putString("dinshepa", datosFarmaco.get(6));
	            			datos.putString("ci", datosFarmaco.get(7));
	            			// The id travels as a string and the title is the list name, not the
	            			// sub-name read at index 0.
	            			datos.putString("id", String.valueOf(far));
	            			datos.putString("titulo", nombre);
	            			Intent intent = new Intent(FarmacosSearch.this, FarmacoEspecifico.class);
	            			intent.putExtras(datos);
	            			startActivity(intent);
	            		}
					}else if(total > 1){
	            		ArrayList<String> subtipos = new ArrayList<String>();
	            		subtipos = FarmacosDbHelper.getSubtipesForFarmaco(far);
	            		if(subtipos.size() > 0){
	            			// This Dialog is replaced by builder.create() before showing; the
	            			// inner listener reads the field when clicked, so it dismisses the
	            			// dialog that is actually on screen.
	            			dialogoOpciones=new Dialog(FarmacosSearch.this);
                    	    builder = new AlertDialog.Builder(FarmacosSearch.this);
                    	    builder.setTitle(nombre);
                    	    modeList = new ListView(FarmacosSearch.this);
                    	    // Final so the inner listener can map the tapped row back to the
                    	    // subtype name passed to getDataForFarmaco.
                    	    final String[] opciones = subtipos.toArray(new String[subtipos.size()]);
                    	    opcionesLongClick = new ArrayAdapter<String>(FarmacosSearch.this, R.layout.file_row, opciones);
                    	    modeList.setAdapter(opcionesLongClick);
                    	    modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              
                    	    	@Override
                    	    	public void onItemClick(AdapterView<?> arg0, View view,
                    	    			int position, long arg3) {
                    	    		dialogoOpciones.dismiss();
                    	    		ArrayList<String> datosSubtipo = new ArrayList<String>();
                    	    		// Same eight-position layout as the single-part path, queried
                    	    		// with the chosen subtype name.
                    	    		datosSubtipo = FarmacosDbHelper.getDataForFarmaco(far, opciones[position]);
                    	    		if(datosSubtipo.size() > 0){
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
                    	    			Intent intent = new Intent(FarmacosSearch.this, FarmacoEspecifico.class);
                    	    			intent.putExtras(datos);
                    	    			startActivity(intent);
                    	    		}
                    	    	}
                    	    });
              
                    	    builder.setView(modeList);
                    	    dialogoOpciones = builder.create();
                    	    dialogoOpciones.show();
	            		}
					}else{
						// Reached when the sub-part count is zero or negative.
						Crouton.showText(FarmacosSearch.this, "NO TIENE DATOS ASOCIADOS", Style.ALERT);
					}
				}else{
					// Any id outside farmacos_lite lands here, whatever its data.
					lite_dialog();
				}
			}
		});
		
	}
	
	
	@Override
	public void onDestroy(){
		// The null check and reset stop a second close of the same manager.
		if(_dbm2 != null){
            _dbm2.Close();
            _dbm2 = null;
        }
		// Assigned unconditionally in onCreate, so no null check is made here.
		FarmacosDbHelper.close();
		Crouton.cancelAllCroutons();
		// Detaching the watcher stops further filter calls on the adapter during teardown.
		et_search_farm.removeTextChangedListener(search_watcher);
		super.onDestroy();
		
	}
	
	/*
	 * 
	 * Muestra un mensaje y cierra la actividad al aceptar
	 * 
	 */
	
	public void showAlertWithMessage(String mesj) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage(mesj);

        // Not cancellable, so only the Aceptar button closes it, and that also finishes the
        // activity.
        dialog.setCancelable(false);
        
        dialog.setPositiveButton("Aceptar",

            new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog,

                    int which) {

                    dialog.dismiss();
                    FarmacosSearch.this.finish();

                }

            });

        dialog.show();

    }
	
	/*
	 * 
	 * Carga la lista con todos los farmacos
	 * 
	 */
	
	public void loadFarmacos(String filter){
		
		// The cursor is kept in a field and not closed here; each row becomes a PojoFarmaco from
		// the _id, name and ampolla columns, looked up by name.
		mGroupsCursor = FarmacosDbHelper.getCategorias(filter);
		mGroupsCursor.moveToFirst();
		// The loop is bounded by getCount, so an empty cursor adds nothing and leaves an empty
		// adapter.
		for(int i = 0; i < mGroupsCursor.getCount(); i++){
			PojoFarmaco tmp_farm = new PojoFarmaco(mGroupsCursor.getInt(mGroupsCursor.getColumnIndex("_id")),mGroupsCursor.getString(mGroupsCursor.getColumnIndex("name")),mGroupsCursor.getString(mGroupsCursor.getColumnIndex("ampolla")));
			farmList.add(tmp_farm);
			mGroupsCursor.moveToNext();
		}
		
		// Each call installs a new adapter over the full farmList, so any filter state of the old
		// adapter is dropped.
		adapter = new AdapterFarmaco(farmList, this);
		lv_farmacos.setAdapter(adapter);
	}
	
	/**
	 * Builds a dialog with a favourites button and a note button; nothing is shown when the name
	 * is null. The dialog is stored in alert2 so each button's listener can dismiss it.
	 */
	private void createMenu(final int id, final String nombre_farmaco){
        
        if(nombre_farmaco != null){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(nombre_farmaco);
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            // Minimum width is the display width less 20 pixels, for example 1080 gives 1060.
            container.setMinimumWidth(this.getWindow().getWindowManager().getDefaultDisplay().getWidth() -20);
            ScrollView scv = new ScrollView(this);
            LinearLayout container2 = new LinearLayout(this);
            container2.setOrientation(LinearLayout.VERTICAL);
            final Button bt_favoritos = new Button(this);
            bt_favoritos.setText("Añadir a Favoritos");
            container2.addView(bt_favoritos);
            bt_favoritos.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    _dbm2.addFavorito(Data.FARMACOS, id, "FARMACO - "+nombre_farmaco);
                    Crouton.showText(FarmacosSearch.this, R.string.farmaco_added_to_fav, Style.CONFIRM);
                    // Dismissed after the confirmation is shown, so the message appears over the
                    // activity, not the dialog.
                    alert2.dismiss();
                }
            });
            Button bt_notas = new Button(this);
            // A value of -1 means no note exists; any other value is that note's id, passed on as
            // ID when viewing it.
            final int id_nota = _dbm2.checkIfNoteExist(Data.FARMACOS, id);
            if(id_nota != -1){
                bt_notas.setText("Ver Nota");
                bt_notas.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alert2.dismiss();
                        Intent i = new Intent(FarmacosSearch.this, Notas.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", id_nota);
                        bundle.putInt("IDTIPO", Data.FARMACOS);
                        bundle.putInt("IDELE", id);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                });
            }else{
                bt_notas.setText("Añadir Nota");
                bt_notas.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alert2.dismiss();
                        // A new note is created before Notas opens and is started in edit mode.
                        int ids = _dbm2.createNote(Data.FARMACOS, 1, id, "", nombre_farmaco);
                        Intent i = new Intent(FarmacosSearch.this, Notas.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("ID", ids);
                        bundle.putInt("IDTIPO", Data.FARMACOS);
                        bundle.putInt("IDELE", id);
                        // EDIT is set only when the note was just created; the view path leaves it
                        // out.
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
	
	/**
	 * Shown when a drug outside farmacos_lite is tapped. It cannot be cancelled by touch or back,
	 * so only its two buttons close it.
	 */
	public void lite_dialog(){
		dialogLite = new Dialog(FarmacosSearch.this);
		dialogLite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLite.setCanceledOnTouchOutside(false);
		dialogLite.setCancelable(false);
		dialogLite.setContentView(R.layout.dialog_lite);
		TextView tv_message = (TextView) dialogLite.findViewById(R.id.tv_message);
		Button bt_buypro = (Button) dialogLite.findViewById(R.id.bt_buypro);
		Button bt_notnow = (Button) dialogLite.findViewById(R.id.bt_notnow);
		tv_message.setText(R.string.not_available);
		bt_buypro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
	 			intent.setData(Uri.parse("market://details?id=pad.med.pro"));
	 			startActivity(intent);
	 			// The dialog is dismissed only after the store intent has been started.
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
	
	/**
	 * Copies the array into a HashSet on every call and tests membership with Integer equality;
	 * the int id passed in is autoboxed. For example, {6,8,30} with 30 gives true and with 7 gives
	 * false. The set is rebuilt on each tap, so the cost grows with the array length.
	 */
	public static boolean containsValue(Integer[] arr, Integer targetValue) {
	    Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
	    return set.contains(targetValue);
	}
	
}
