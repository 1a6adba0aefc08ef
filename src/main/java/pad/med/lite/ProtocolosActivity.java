/*
 * Lists the protocols of one content type as categories with their protocols in an expandable
 * list, filtered by a search text, and opens whatever a tap selects. onCreate opens two database
 * managers, builds the list through fillData and wires the listeners. Typing moves the selection
 * to the first name that starts with the text, while the search button rebuilds the list with the
 * text as filter. A tap on a protocol in the lite set either copies and opens its PDF or shows an
 * options dialog built by createMenu; any other protocol shows the upgrade dialog. onDestroy
 * deletes the copied PDF and closes the managers and the group cursor.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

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

import pad.med.lite.adapters.PojoProtocolo;
import pad.med.lite.adapters.ProtocolosExpListAdapter;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.ProtocolosDBManager;

public class ProtocolosActivity extends Activity {
	private Button btn;
	private EditText et;
	private Cursor mGroupsCursor,mItemsCursor;
	private ExpandableListAdapter mAdapter;
	private ExpandableListView mExpandableListView;
	private ProtocolosDBManager _dbm_protocolos;
	private DatabaseManager _dbm_general;
	LinearLayout backGround;
	private ExpandableListView elv;
	Dialog dialogLite;
	Dialog alert2 = null;
	Button bt_notas;
	private ArchivoAsset pdf;
	/**
	 * Passed to every database query in this class; onCreate sets it again to the same value.
	 */
	private int type = Data.PROTOCOLOS;
	/**
	 * Starts empty and changes only when the search button is pressed; the typing listener
	 * searches within the results of this filter.
	 */
	private String filtro = "";
	/**
	 * Position of the last group touched; onResume re-expands it, and -1 means none yet.
	 */
	int expandedGroup = -1;
	/**
	 * Model shown by the adapter; child clicks index into it by list position, which matches
	 * because fillData builds it in the same order as the rows.
	 */
	private List<PojoProtocolo> mGroupCollection;
	private ProtocolosExpListAdapter listAdapter;
	private int idProtocoloActivo;
	private int id_nota_resume = 0;
	/**
	 * Set while the note button of an open options dialog is in create mode, so onResume knows it
	 * may need relabelling.
	 */
	private boolean CREANDO_NOTA = false;
	
	/**
	 * Protocol ids that open in this version; any other id shows the upgrade dialog instead.
	 */
	Integer[] protocolos_lite = {4, 10, 18, 46, 58, 62, 71, 76, 99, 133};
	Integer[] protocolos_cat_lite = {1, 2, 3, 4, 8, 9, 10, 11, 12, 13};
	
	/************************************* ON CREATE *****************************************************/
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protocolos_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        if(PadMedActivity.DEBUG)
        	Log.d(PadMedActivity.TAG,"ProtocolosActivity ON CREATE 1");
        
        type = Data.PROTOCOLOS;
        // pdf starts as a placeholder asset so the deleteFromSd calls in onChildClick and
        // onDestroy have an object even before any PDF has been opened.
        pdf =  new ArchivoAsset(type, "NOEXISTE", this);//IMPORTANTE, NO BORRAR
        _dbm_protocolos = new ProtocolosDBManager(this, 0);
        _dbm_protocolos.Open();
        _dbm_general = new DatabaseManager(this, 1);
        _dbm_general.Open();
        et = (EditText) findViewById(R.id.search_exp_protocolos);
        btn = (Button) findViewById(R.id.btn_search_exp_protocolos);
        elv = (ExpandableListView) findViewById(R.id.expandableList_protocolos);
        
        /************O ESCONDES EL TECLADO O MUESTRAS EL FOCO AL TEXTVIEW*************/
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		
        if(PadMedActivity.DEBUG)
        	Log.d(PadMedActivity.TAG,"ProtocolosActivity ON CREATE 2");
        
        // filtro is still empty here, so the first build uses an empty filter.
        fillData(filtro);
        
		/******************************************************************************************/
		/**************************************EVENT LISTENERS*************************************/
		/******************************************************************************************/
        
        /************************************EDIT TEXT*************************************/
        et.addTextChangedListener(new TextWatcher() {
  			@Override
  			public void onTextChanged(CharSequence s, int start, 
  				int before, int count) {
  			
  			// s es el contenido del EditText	
  			int[] select = getFirstCoincidence(s.toString(), filtro);
  			// select is {group, child} among the rows now shown, or null when no name under the
  			// current filter starts with the typed text; only the selection moves, the list is not
  			// rebuilt.
  			if(select != null)
  				elv.setSelectedChild(select[0], select[1], true);

  		}

  		@Override
  		public void beforeTextChanged(CharSequence s, int start, 
  				int count, int after) {		
  		}

  		@Override
  		public void afterTextChanged(Editable s) {
  		}
  	});
        /*************************************BUTTON***************************************/
        btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// fillData reads the field for the categories and its argument for the items, so
				// setting the field first gives both the same text.
				filtro = et.getText().toString();
				fillData(filtro);	
			}
        	
        });
        
        /***************************************LIST***************************************/
        elv.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The protocol id comes from the model, not from a cursor, using the same group
				// and child positions the adapter shows.
				int proto_id = mGroupCollection.get(groupPosition).GroupItemCollection.get(childPosition)._id;
				boolean exists = containsValue(protocolos_lite,proto_id);
				
				if(exists)
				{
					String nombre_proto = _dbm_protocolos.getName(type, proto_id);
					
					// A protocol without sections has nothing to choose from, so its PDF is copied
					// from the assets to storage and opened; the previous copy is removed before
					// the field is replaced, because onDestroy only deletes the copy the field
					// still holds.
					if(_dbm_protocolos.getApartados(type, proto_id).getCount()==0)
						{//DIRECTAMENTE EL PDF 
							pdf.deleteFromSd();
							pdf = new ArchivoAsset(type, _dbm_protocolos.getFileName(type, proto_id), ProtocolosActivity.this);
							pdf.copyToSd();
							pdf.open();
						}
						else//EL MENU
					{
						// getApartados is queried again to give the menu a fresh cursor that its
						// section buttons keep using after createMenu returns; only this branch
						// records a use with addUse.
						createMenu(_dbm_protocolos.getApartados(type, proto_id), groupPosition, proto_id, nombre_proto);
						_dbm_general.addUse(type, proto_id, "PROTOCOLO" + " - " + nombre_proto );
					}
				}
				else
				{
					lite_dialog();
				}
		// Returning false leaves the click unconsumed, so the list's own handling still runs.
		return false;
		}});
        
        /***********************EXPANDABLELIST LISTENERS***********************/
        elv.setOnGroupExpandListener(new OnGroupExpandListener(){

			@Override
			public void onGroupExpand(int groupPosition) {
				expandedGroup = groupPosition;
				Log.e(getApplicationContext()+"",mGroupCollection.get(groupPosition)._cat+"::: Expanded");
				}
        });
        
        elv.setOnGroupCollapseListener(new OnGroupCollapseListener(){

			@Override
			public void onGroupCollapse(int groupPosition) {
				// Collapsing records the position too, so onResume re-expands whichever group was
				// touched last, expanded or collapsed.
				expandedGroup = groupPosition;
				Log.e(getApplicationContext()+"",mGroupCollection.get(groupPosition)._cat+"::: Collapsed");
				}
        });
  

	}

	/**************************** FILL DATA *********************************/
	@SuppressWarnings("deprecation")
	private void fillData(String filter){
	  // Rebuilds mGroupCollection from scratch: for each category row it reads that category's
	  // items under filter, keeps the category only if it has at least one item, and then replaces
	  // the list's adapter.
	  mGroupsCursor = _dbm_protocolos.getCategorias(type, filtro);
      // Below Honeycomb the activity manages this cursor; from Honeycomb on the override below
      // skips that and onDestroy closes it.
      startManagingCursor(mGroupsCursor);
      mGroupsCursor.moveToFirst();
      
        mGroupCollection = new ArrayList<PojoProtocolo>();
		
		// The do-while reads the current row before checking for more, so the category cursor is
		// expected to have at least one row.
		do{
			PojoProtocolo pa = new PojoProtocolo();
				pa._id = mGroupsCursor.getInt(0);
				pa._cat = mGroupsCursor.getString(1);
			
			// In a do-while, continue jumps to the while test, so a skipped category still
			// advances the group cursor.
			mItemsCursor = _dbm_protocolos.getItems(type, mGroupsCursor.getInt(0), filter);
			// A category without matches is left out.
			if(!mItemsCursor.moveToFirst()) continue;
			
			do{
				PojoProtocolo.PojoProtocoloItem pai = pa.new PojoProtocoloItem();
				// Item columns are read by position: 0 id, 1 file name, 2 category, 3 display
				// name; getFirstCoincidence matches on column 3 as well.
				pai._id = mItemsCursor.getInt(0);
				pai._archivo = mItemsCursor.getString(1);
				pai._categoria = mItemsCursor.getString(2);
				pai._nombre = mItemsCursor.getString(3);
				pa.GroupItemCollection.add(pai);
			}while(mItemsCursor.moveToNext()); 
			
			mGroupCollection.add(pa);
			
		}while(mGroupsCursor.moveToNext()); 
    
	// The adapter receives the list view and the freshly built model together.
	listAdapter = new ProtocolosExpListAdapter(ProtocolosActivity.this,elv,  mGroupCollection);
		elv.setAdapter(listAdapter);
}
	
/******************************************************************************************/
/*********************************FUNCIONES AUXILIARES*************************************/
/******************************************************************************************/
	  
@SuppressWarnings({ "deprecation" })
public int[] getFirstCoincidence(String str, String filter)
	{
		// Runs the same category and item queries as fillData and returns {shown group position,
		// child position} of the first item whose name starts with str, ignoring case, or null.
		// Example: category A has no items under filter, category B has "Anemia" then "Asma";
		// typing "as" passes A without counting it, matches B at child 1 and returns {0, 1}.
		Cursor groups,childs;
		groups = _dbm_protocolos.getCategorias(type, filtro);
		groups.moveToFirst();
		int[] result = new int[2];
		boolean found = false;
		// Position among the groups shown: fillData leaves out categories without matches.
		int shown = 0;
			
		// The cursors are advanced only while they are not on their last row, so reads stay on a
		// valid row, in the same order fillData used.
		for(int i = 0; i < groups.getCount() & found == false; i++)
		{
			childs = _dbm_protocolos.getItems(type, groups.getInt(0), filter);
			childs.moveToFirst();
			// The single & still evaluates both sides, which is harmless here because both are
			// plain booleans.
			for(int j = 0; j < childs.getCount() & found == false; j++)
			{				
				if(childs.getString(3).toLowerCase().startsWith(str.toLowerCase()))
				{
					result[0] = shown;
					result[1] = childs.getPosition();
					found = true;
				}
				if(childs.getPosition() < (childs.getCount()-1))
					childs.moveToNext();
			}
			if(childs.getCount() > 0)
				shown++;
			if(groups.getPosition() < (groups.getCount()-1))
				groups.moveToNext();
		}
		if(found == false)
			result = null;
		
		return result;
		
	}
	  
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(PadMedActivity.DEBUG)
			Log.d("PROTOCLOSE","salimos de protos");
		
		// Deletes the copy of whichever PDF was opened last, or acts on the placeholder if none
		// was.
		pdf.deleteFromSd();
		
		if(_dbm_protocolos!=null)
		{
			_dbm_protocolos.Close();
			_dbm_protocolos = null;
		}
		
		_dbm_general.Close();
		
		// fillData in onCreate always sets this cursor; it is closed by hand because from
		// Honeycomb on startManagingCursor does not register it.
		if(!mGroupsCursor.isClosed())
			mGroupsCursor.close();
		
		//cancel all croutons, to avoid force crash on close() when activity stops
				Crouton.cancelAllCroutons();
		
	}
	
/************************************************************************/
/******************************DIALOGS***********************************/
/************************************************************************/
	private void createMenu(final Cursor c, final int groupPosition, final int id, final String nombre_proto) {		
		// Shows the options dialog for one protocol: one button per section row in c, an algorithm
		// button when one is linked, a favorites button and a note button; nothing is shown when
		// nombre_proto is null. The section buttons read c when clicked, so c must stay open while
		// the dialog lives.
		if(nombre_proto != null){
			
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(nombre_proto);
		
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		// The minimum width is the display width less 20 pixels, so the dialog spans nearly the
		// whole screen.
		container.setMinimumWidth(getWindow().getWindowManager()
				.getDefaultDisplay().getWidth() - 20);		
		
		ScrollView scv = new ScrollView(this);
		LinearLayout container2 = new LinearLayout(this);
		container2.setOrientation(LinearLayout.VERTICAL);
		
		c.moveToFirst();
		
		for(int i = 0; i < c.getCount(); i = i + 1)
		{
			Button bt = new Button(this);
				bt.setText(c.getString(1));
				container2.addView(bt);
				
				// The cursor advances right after the label is read, so each new button gets the
				// next section's name; each click handler uses its captured position, not the
				// cursor's current row.
				c.moveToNext();
				
			final int position = i;
							
			bt.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					CREANDO_NOTA = false;
					//Abrir el apatado de seleccion de apartado 
					Intent intent = new Intent(ProtocolosActivity.this,ApartadoOptimized.class);
					Bundle bundle = new Bundle();
					c.moveToFirst();
					c.moveToPosition(position);
					// Column 0 of the chosen section row is the id ApartadoOptimized opens.
					bundle.putInt("ID", c.getInt(0));
					bundle.putInt("TYPE", type);
					bundle.putString("NAME", _dbm_protocolos.getName(type, id));
					intent.putExtras(bundle);
					startActivity(intent);
				}});
		}
/*****************************ANADIR BOTON ALGORITMO********************************************************/

final int id_alg = _dbm_protocolos.comprobarAlgoritmo(id);
Log.e("PADMED","ALGORITMO::::::"+id_alg);
// comprobarAlgoritmo's result is treated as an algorithm id, with 0 meaning none, in which case no
// algorithm button is added.
if(id_alg != 0) 
{
	Button bt_algoritmo = new Button(this);
		bt_algoritmo.setText("Ver Algoritmo");
		container2.addView(bt_algoritmo);
/************************LIMITACION VERSION LITE******************************************************/
Integer[] algoritmos_lite = {5, 19};

// Only algorithm ids listed in algoritmos_lite get a working button; for any other the button is
// grayed without a listener and the upgrade dialog opens at once, while the menu is still being
// built.
if(containsValue(algoritmos_lite,id_alg))
{
	bt_algoritmo.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			CREANDO_NOTA = false;
			//lanzamos el algoritmo
			Intent intent = new Intent(ProtocolosActivity.this,ApartadoOptimized.class);
			Bundle bundle = new Bundle();			
			bundle.putInt("ID", id_alg);
			// TYPE 99 marks this as an algorithm launch rather than a section; ApartadoOptimized
			// shows the image of algorithm ID under the ALGORITMO title.
			bundle.putInt("TYPE", 99);
			bundle.putString("NAME", _dbm_protocolos.getName(Data.PROTOCOLOS, id));
			bundle.putString("ALGORITMO", _dbm_general.getName(Data.ALGORITMOS, id_alg));
			intent.putExtras(bundle);
			startActivity(intent);
			}});
}
else
	{
	bt_algoritmo.setBackgroundColor(getResources().getColor(R.color.DarkGray));
	lite_dialog();
	}
}	
/********************************************************************************************************/
			Button bt_favoritos = new Button(this);

			bt_favoritos.setText("Añadir a Favoritos");
			container2.addView(bt_favoritos);
			bt_favoritos.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The favorite is stored under the protocol id with a label built from the
					// protocol name; a Crouton confirms it.
					_dbm_general.addFavorito(Data.PROTOCOLOS, id, "PROTOCOLO - " + nombre_proto);
					Crouton.showText(ProtocolosActivity.this, R.string.protocolo_added_to_fav, Style.CONFIRM);
					}});
			
				bt_notas = new Button(this);
				
				// checkIfNoteExist returns -1 when the protocol has no note; this one answer fixes
				// the button's label and action for as long as the dialog is open.
				final int id_nota = _dbm_general.checkIfNoteExist(Data.PROTOCOLOS, id);
				Log.e("PADMED","IDNOTA:::"+id_nota);
				
				/*******************ABRIR NOTA SI EXISTE**********************/
				//Editando una nota ya existente...
				if(id_nota != -1)
				{
					CREANDO_NOTA = false;
					bt_notas.setText("Ver Nota");
					bt_notas.setTextColor(getResources().getColor(R.color.Red));
					
					// Opens the existing note without the EDIT extra that the create path sends.
					bt_notas.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							//lanzar la activity de crear una nota pero pasando el id de la nota que estamos editando
							Intent i = new Intent(ProtocolosActivity.this,Notas.class);
							Bundle bundle = new Bundle();
							
							bundle.putInt("ID", id_nota);//RECOGEMOS EL ID DE LA NOTA 
							bundle.putInt("IDTIPO", Data.PROTOCOLOS);//RECOGEMOS EL ID DEL TIPO (PROTOCLOS, FORMULAS, CASOS CLINICOS)
							bundle.putInt("IDELE", id);//RECOGEMOS EL ID DEL ELEMENTO PADRE (protocolo, caso clinico...)
		
							i.putExtras(bundle);
							startActivity(i);
						}});
					
				}
				/*********************CREAR NOTA NUEVA******************************/
				else
				{
					// Tells onResume that, on return from Notas, the button may need to show the
					// existing-note look.
					CREANDO_NOTA = true;
					bt_notas.setText("Añadir Nota");
					bt_notas.setTextColor(getResources().getColor(R.color.Black));	
					
				bt_notas.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						int ids = 0;
						// The check is repeated on every click because the dialog stays open after
						// Notas returns; if an earlier click already created the note, its id is
						// reused instead of a second note being created.
						int idnote = _dbm_general.checkIfNoteExist(Data.PROTOCOLOS, id);
						Log.e("PADMED","IDNOTA2:::"+idnote);
						if(idnote == -1)
						{
							Log.i("PADMED","GROUPPOS:::"+groupPosition+":::ID:::"+id+":::NOMBRE:::"+nombre_proto);
							Log.i("PADMED","DATA:::"+Data.PROTOCOLOS+":::cat:::"+getCat(groupPosition,id)+":::id:::"+id+":::NOMBRE:::"+nombre_proto);
							// getCat turns the group position into a category id.
							ids = _dbm_general.createNote(Data.PROTOCOLOS, getCat(groupPosition,id), id,"", nombre_proto);
						}
						else
							{ids = idnote; Log.e("PADMED","IDNOT4:::"+ids);}
						
						Intent editIntent = new Intent(ProtocolosActivity.this,Notas.class);
						Bundle bundle = new Bundle();
						
						bundle.putInt("ID", ids);//RECOGEMOS EL ID DE LA NOTA 
						bundle.putInt("IDTIPO", Data.PROTOCOLOS);//RECOGEMOS EL ID DEL TIPO (PROTOCLOS, FORMULAS, CASOS CLINICOS)
						bundle.putInt("IDELE", id);//RECOGEMOS EL ID DEL ELEMENTO PADRE (protocolo, caso clinico...)
						bundle.putInt("EDIT", 1);//VER SI ENTRAMOS EN MODO SOLO LECTURA O MODO EDICION
						editIntent.putExtras(bundle);
						startActivity(editIntent);
						}});
				}
			
			container2.addView(bt_notas);
			
			
			scv.addView(container2);
			container.addView(scv);
			alert.setView(container);
			
			// Kept in a field so onResume can test whether this dialog is still on screen.
			alert2 = alert.create();
			alert2.show();
			
			
			alert2.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// A cancelled dialog ends create mode, so onResume leaves the button alone.
				CREANDO_NOTA = false;
				if(PadMedActivity.DEBUG)
				{
					Log.i(PadMedActivity.TAG, "CANCELANDO DIALOGO OPCIONES");
				}	
			}
			});
		  }
		}
	
	/****************************SACAR LA CATEGORIA DEL PROTOCOLO**********************************/	
	
	public int getCat(int group,int child)
	{
		// Returns column 0 of the row at position group in the general database's category query
		// under filtro, or -1 when that position does not exist.
		Cursor c;
		c = _dbm_general.getCategorias(type,filtro);
		int catId = -1;
			c.moveToPosition(group);
			Log.i("PADMED",c.getCount()+"");
			
			if(c.moveToPosition(group))
			{
				catId = c.getInt(0);
				Log.i("PADMED",catId+"");
				c.close();
			}
		return catId;
	
	}

    @Override
    public void onStart(){
        super.onStart();
        if(PadMedActivity.DEBUG)
        	Log.d(PadMedActivity.TAG,"ProtocolosActivity ON START 1");
    }
	    
    @Override
    public void onResume(){
        super.onResume();
        if(PadMedActivity.DEBUG)
        	Log.d(PadMedActivity.TAG,"ProtocolosActivity ON RESUME 1");
        
        if(PadMedActivity.DEBUG)
        	Log.d(PadMedActivity.TAG,"ProtocolosActivity ON RESUME 2");
        
        // Restores the group recorded by the expand and collapse listeners.
        if(expandedGroup != -1)
			elv.expandGroup(expandedGroup);

        if(PadMedActivity.DEBUG)
        	Log.d(PadMedActivity.TAG,"ProtocolosActivity ON RESUME 3");
        
        // When the user returns from creating a note with the dialog still open, the button takes
        // the existing-note look; its listener stays the create path, which now finds the note and
        // reuses its id.
        if(alert2 != null && alert2.isShowing() && CREANDO_NOTA && bt_notas != null) 
   	   {
        	bt_notas.setTextColor(getResources().getColor(R.color.Red));
        	bt_notas.setText("Ver Nota");
        	}
        
        if(PadMedActivity.DEBUG)
        	Log.d(PadMedActivity.TAG,"ProtocolosActivity ON RESUME 4");
    }
    
    public boolean checkValidDate(){
        // Returns true while today is not after the fixed cutoff; once it is, returns false and
        // stores invalid=true in the preferences file that validPreferenceDate reads.
        boolean valid = false;
        SimpleDateFormat df = null;
        Date today = null;
        Date juneOne = null;
        
        df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

      //get the current date
        today = Calendar.getInstance().getTime();

        //get the cutoff date
        Calendar calendar = new GregorianCalendar(2013,5, 30); // year, month, date
        juneOne = calendar.getTime();


        df.format(today);
        df.format(juneOne);
        
        //If today's date is after the cutoff date, mark the date as invalid
        if (juneOne.before(today))
        {
        	SharedPreferences preferences = getSharedPreferences("PADMED-DETECT-INVALID-DATE", 0);
    		SharedPreferences.Editor editor = preferences.edit();
    		editor.putBoolean("invalid", true);
    		editor.commit();
        } 
        else
        {
        
   		valid = true;
   		}
        
        return valid;
}
    
    /**************************ADAPTACION VERSIONES SUPERIORES A ANDROID 3.0*******************************/
  	@SuppressWarnings("unused")
	@Override
  	public void startManagingCursor(Cursor c) {
  	  // From Honeycomb on the cursor is not registered with the activity, so it is neither
  	  // requeried nor closed automatically and callers must close it themselves.
  	  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
  	    super.startManagingCursor(c);
  	}

  public void showAlertWithMessage(String mesj){
    // The dialog cannot be cancelled; its only button dismisses it and finishes the activity.
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setMessage(mesj);
    dialog.setCancelable(false);
    dialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ProtocolosActivity.this.finish();
              }
          });
    dialog.show();
}

public boolean validPreferenceDate()
{
	// Reads the flag checkValidDate writes; it is false until that method has found today past the
	// cutoff.
	SharedPreferences preferences = getSharedPreferences("PADMED-DETECT-INVALID-DATE", 0);
	boolean prefer =  preferences.getBoolean("invalid", false);
	return prefer;
}

public void lite_dialog()
{
	// The dialog can be left only through its two buttons, as it is neither cancelable nor closed
	// by a touch outside.
	dialogLite = new Dialog(this);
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
			// Opens the store page named in the URI through ACTION_VIEW, then dismisses the
			// dialog.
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

public boolean containsValue(Integer[] arr, Integer targetValue) {
    // A HashSet is built from the array on each call; contains uses equals, so boxed values
    // compare by number even outside the Integer cache range.
    Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
    return set.contains(targetValue);
}
/*************************************************************************************/
	/********************************************************************************************/	
	
	  public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

          /**
           * Shows groups from cursor and loads each group's children on demand through
           * getChildrenCursor, using the filter given at construction.
           */
          public MyExpandableListAdapter(Cursor cursor, Context context, int idGroupLayout,
                          int idChildLayout, String[] groupFrom, int[] groupTo, String[] childrenFrom, int[] childrenTo, String filter) {

                  super(context, cursor, idGroupLayout, groupFrom, groupTo, idChildLayout, childrenFrom, childrenTo);
                  _filter = filter;
          }
          
          String _filter;
          
          @Override
          protected Cursor getChildrenCursor(Cursor groupCursor) {
                  // Given the group, we return a cursor for all the children within that group
                  Cursor exercisesCursor = _dbm_protocolos.getItems(type, groupCursor.getInt(0), _filter);
                  // Managed by the activity only below Honeycomb, as startManagingCursor is
                  // overridden above.
                  startManagingCursor(exercisesCursor);
                  return exercisesCursor;
          }
  }//FIN DEL EXPANDABLE LISTADAPTER

    	}
