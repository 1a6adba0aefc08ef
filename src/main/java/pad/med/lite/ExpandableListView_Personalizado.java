package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.ProtocolosDBManager;

/**
 * Shows protocol categories as groups and protocol names as children. Data comes from
 * ProtocolosDBManager, and views, favourites and notes are recorded through DatabaseManager.
 */
public class ExpandableListView_Personalizado extends Activity
{
	EditText et;
	private ProtocolosDBManager _dbm_protocolos;
	private DatabaseManager _dbm_general;

	LinearLayout backGround;
	LinearLayout backGroundCategorias;
	LinearLayout backGroundProtocolos;
	Button btn;

	private int type=Data.PROTOCOLOS;
	private ArchivoAsset pdf;

	//Variables
	private ArrayList<String> categorias;
	/**
	 * One list per category. Inside it, one single-element list per protocol, holding that
	 * protocol's name from column 3.
	 */
	private ArrayList<ArrayList<ArrayList<String>>> protocolos;

	private Cursor mGroupsCursor;
	Cursor cursorProtocolos;

	private String filtro="";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocolos_activity_view);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ExpandableListView l= (ExpandableListView) findViewById(R.id.ExpandableListView01);

		// Starts with a placeholder file so pdf is never null the first time "Documento" calls
		// deleteFromSd().
		pdf = new ArchivoAsset(type,"NOEXISTE",this);

        // Both managers are opened here and closed in onDestroy.
        this._dbm_protocolos 	 	= new ProtocolosDBManager(this,0);
        this._dbm_protocolos.Open();
        this._dbm_general    		= new DatabaseManager(this,1);
        this._dbm_general.Open();
        
        et=(EditText) findViewById(R.id.search_exp_protocolos);
        btn=(Button)findViewById(R.id.btn_search_exp_protocolos);
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0); 
        // Must run before the adapter is built. The adapter reads the categorias and protocolos
        // fields directly, not its constructor arguments. Lists created by a later cargarDatos
        // call are not seen by an adapter built earlier.
        cargarDatos(this.type,filtro);
		miExpandableAdapter adaptador=new miExpandableAdapter(this,categorias,protocolos);
		l.setAdapter(adaptador);
		/**
		 * Al pulsar un protocolo se busca su id en la categoria, se muestra su menu y se registra el uso.
		 */
        l.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {

                // The category id is read from the group's row of the categories, in the order the
                // list shows them. The incoming id is the child position (see getChildId). For
                // example, the third child (id 2) of the first group walks to row 2 of its category.
                Cursor grupos = _dbm_protocolos.getCategorias(type,filtro);
                grupos.moveToPosition(groupPosition);
                cursorProtocolos = _dbm_protocolos.getItems(type,grupos.getInt(0),filtro); 
                grupos.close();
                startManagingCursor(cursorProtocolos);
                int i=0;
                if (cursorProtocolos!=null)
                	while(cursorProtocolos.moveToNext()){
                		if (i==id){
                			// The list position is replaced by the protocol's database id from
                			// column 0. The cursor stays on that row, so column 3 below is the
                			// protocol's name.
                			id=cursorProtocolos.getInt(0);
                			break;
                		}
                		i++;
                	}
                
                // The dialog is built from that protocol's sections, and the visit is logged under
                // the same id.
                createMenu(_dbm_protocolos.getApartados(type,(int)id),groupPosition,(int)id);
                _dbm_general.addUse(type, (int)id, "PROTOCOLO - "+cursorProtocolos.getString(3));

                
                return true;
            }
        });


	}

	/**
	 * Carga las categorias disponibles en el ambito actual y sus protocolos.
	 * @param type El ambito actual.
	 * @param filtro Filtro de busqueda.
	 */
	private void cargarDatos(int type,String filtro){
		//Instanciamos el arrayList categorias
		categorias= new ArrayList<String>();
        //Instanciamos el arrayList protocolos de cursores de cada protocolo  
        protocolos = new ArrayList<ArrayList<ArrayList<String>>>(); 
        //Recogemos las categorias
        mGroupsCursor = _dbm_protocolos.getCategorias(type,filtro);
        startManagingCursor(mGroupsCursor);
        //Hacemos un bucle para las categorias
        if (mGroupsCursor!=null){
        	while(mGroupsCursor.moveToNext()){
        		//Añadimos cada categoria
        		categorias.add(mGroupsCursor.getString(1));
        		//Recogemos las protocolos de esta categoria
        		Cursor cursor = _dbm_protocolos.getItems(Data.PROTOCOLOS,mGroupsCursor.getInt(0),filtro); 
        		startManagingCursor(cursor);
        		//Hacemos un bucle para el protocolos en esta categoria
        		int i=0;
        		if (cursor!=null){
	        		// A child list is added only when the category's cursor is non-null. Indexing
	        		// uses the category cursor's position, so each child list lines up with its
	        		// entry in categorias.
	        		protocolos.add(new ArrayList());
	        		while(cursor.moveToNext()){
	        			//Añadimos el ArrayList del protocolos en esta categoria al arrayList de protocolos en esta categoria en el array categorias. menos lio vamos.
	    				protocolos.get(mGroupsCursor.getPosition()).add(new ArrayList<String>());
	    				//Añadimos los hijos en la categoria en el protocolos. Y bueno nos metimos un arrayList dentro
	    				protocolos.get(mGroupsCursor.getPosition()).get(i).add(cursor.getString(3));
	    				i++;
	                }
	        		//No olvidemos cerrar los cursores
	        		cursor.close();
        		}
			}
        	//No olvidemos cerrar los cursores
        	mGroupsCursor.close();
        }
        
	}
	
	/**
	 * Permite mostrar el menu que contiene los apartados. 
	 * @param c Cursor con los apartados del protocolo.
	 * @param cat Posicion de la categoria.
	 * @param id Id del protocolo.
	 */
	private void createMenu(final Cursor c,final int cat,final int id){
		// The section buttons read the cursor while the dialog shows; the activity closes it.
		startManagingCursor(c);
		final String nombre_proto=_dbm_protocolos.getName(type, id);
		if (nombre_proto!=null){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(nombre_proto);
			LinearLayout ll= new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ScrollView scv = new ScrollView(this);
			LinearLayout ll2= new LinearLayout(this);
			ll2.setOrientation(LinearLayout.VERTICAL);
			Button documento= new Button(this);
			documento.setText("Documento");
			documento.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deletes the previously copied document before copying and opening the one
					// for this protocol.
					pdf.deleteFromSd();
					pdf= new ArchivoAsset(type, _dbm_general.getFileName(type,id), ExpandableListView_Personalizado.this);
					pdf.copyToSd();
					pdf.open();
				}
			});
			ll2.addView(documento);
			// The dialog contains: a "Documento" button, one button per section in cursor order,
			// then "Añadir a Favoritos" and "Añadir a Notas".
			c.moveToFirst();
			for(int i=0;i<c.getCount();i++){
				Button bt= new Button(this);
				bt.setText(c.getString(1));
				ll2.addView(bt);
				c.moveToNext();
				// The loop keeps moving the cursor, so each click handler captures its row index
				// and moves the cursor back to that row before reading the section id.
				final int position = i;
				
				bt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(ExpandableListView_Personalizado.this, Apartado.class);
						Bundle myBundle= new Bundle();

						c.moveToFirst();		
						c.moveToPosition(position);    	
						myBundle.putInt("ID", c.getInt(0));
						myBundle.putInt("TYPE", type);
						// The section screen receives the section id, the scope type and the
						// protocol name.
						myBundle.putString("NAME",_dbm_protocolos.getName(type, id));
						
						i.putExtras(myBundle);
						startActivity(i);    

					}
				});
			}
			Button bt_favoritos= new Button(this);
			bt_favoritos.setText("Añadir a Favoritos");
			ll2.addView(bt_favoritos);
			bt_favoritos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_dbm_general.addFavorito(Data.PROTOCOLOS, id, "PROTOCOLO - "+nombre_proto);   
					Toast.makeText(ExpandableListView_Personalizado.this, getResources().getString(R.string.protocolo_added_to_fav), Toast.LENGTH_SHORT).show();
				}});
			
			Button bt_notas= new Button(this);
			bt_notas.setText("Añadir a Notas");
			ll2.addView(bt_notas);
			bt_notas.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Creates an empty note for the protocol, then opens Notas on the id of the
					// new note.
					int ids=_dbm_general.createNote(Data.PROTOCOLOS, getCat(cat, id), id, "", nombre_proto);  
					Intent i = new Intent(ExpandableListView_Personalizado.this, Notas.class);
					Bundle myBundle= new Bundle();

						
					myBundle.putInt("ID", ids);
					
					i.putExtras(myBundle);
					startActivity(i);    

				}
			});
			
			scv.addView(ll2);
			ll.addView(scv);
			alert.setView(ll);
		
				

			alert.show();

		}

	}
	
	@Override
	public void onResume() {
    	super.onResume();
	}
	
	/**
	 * Recoge la categoria a la que pertenece determinado protocolo.
	 * @param group Posicion de la categoria.
	 * @param child
	 * @return Id de la categoria.
	 */
	public int getCat(int group,int child){
		
		 Cursor groups;
		  groups = _dbm_general.getCategorias(type,filtro);
	 	 // Returns column 0 of the category row at the given group position.
	 	 groups.moveToPosition(group);
	 	 return groups.getInt(0);
	}
	public class miExpandableAdapter extends BaseExpandableListAdapter{
		private ArrayList<String> groups;
		private ArrayList<ArrayList<ArrayList<String>>> children;
		private Context context;
		public miExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<ArrayList<String>>> children){
			this.context=context;
			this.groups=ExpandableListView_Personalizado.this.categorias;
			this.children=ExpandableListView_Personalizado.this.protocolos;
		}
		public boolean areAllItemsEnabled() {
			return true;
		}
		public ArrayList<String> getChild(int groupPosition, int childPosition) {
			 return children.get(groupPosition).get(childPosition);
		}
		/**
		 * Ids are plain positions. Together with hasStableIds() returning true, the list treats
		 * them as fixed while the data is loaded.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
				String hijo= getChild(groupPosition,childPosition).get(0);
				  // Recycled rows are reused and only their text is updated.
				  if (convertView == null) {
					    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//Obtenemos el contexto y lo inflamos
					    convertView = inflater.inflate(R.layout.expandablelistview_protocolos, null);
					  }
				    
				    
				    TextView hijotxt = (TextView)convertView.findViewById(R.id.TextViewHijo01);
				    hijotxt.setText(hijo);
					  
				  return convertView;

		}

		public int getChildrenCount(int groupPosition) {
			 return children.get(groupPosition).size();
		}
		public String getGroup(int groupPosition) {
		    return groups.get(groupPosition);
		}

		public int getGroupCount() {
		    return groups.size();
		}

		public long getGroupId(int groupPosition) {
		    return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		    /**
		     * Manipulación de Grupos
		     */
		    String group = getGroup(groupPosition);
		    // Layouts are inflated only for new rows. Recycled group views keep their layout and
		    // only get new text.
		    if (convertView == null) {
		    	getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,MODE_PRIVATE).getString("backGroundColor","valorPorDefecto");

		    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//Obtenemos el contexto y lo inflamos
		    	convertView = inflater.inflate(R.layout.expandablelistview_categorias, null);
		    }
		    TextView grouptxt = (TextView) convertView.findViewById(R.id.TextViewGrupo);
		    grouptxt.setText(group);
		    return convertView;
		}

		public boolean hasStableIds() {
		    return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
		    return true;
		}
	}

	/**
	 * Releases the last protocol cursor and both database managers. Fields are set to null so
	 * nothing closes them twice.
	 */
	@Override
    public void onDestroy(){
        super.onDestroy();
        if (cursorProtocolos!=null){
	        cursorProtocolos.close();
	        cursorProtocolos=null;
        }
        if (_dbm_protocolos!=null){
        	_dbm_protocolos.Close();
	        _dbm_protocolos=null;
        }
        if (_dbm_general!=null){
	        _dbm_general.Close();
	        _dbm_general=null;
        }
    }
	
}
