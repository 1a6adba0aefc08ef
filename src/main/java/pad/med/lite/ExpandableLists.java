/*
 * Shows the categories of one content type as an expandable list, with each category's items as
 * its children, and reacts to taps, long presses, context-menu choices and search input. The type
 * comes from the launching intent's "TYPE" extra, and every handler shares the one DatabaseManager
 * opened in onCreate. fillData rebuilds the adapter from getCategorias, and the adapter's
 * getChildrenCursor loads each group's rows with getItems. The position helpers (getNombre, getId,
 * getCat) re-run those same queries to turn a group/child position into a row, so they depend on
 * the queries returning rows in the order the list shows them.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import java.io.File;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

public class ExpandableLists extends Activity {

	/**
	 * Asset copy most recently opened. The code calls deleteFromSd on the previous copy before
	 * replacing it, and again in onDestroy.
	 */
	private ArchivoAsset pdf;

	LinearLayout backGround;
	private Cursor mGroupsCursor;
	private ExpandableListAdapter mAdapter;
	private DatabaseManager _dbm;

	/**
	 * Chooses the child-tap behaviour: BIBLIOTECA opens a stored file, MEDCALC starts MedCalc, and
	 * any other type opens a copied asset.
	 */
	private int type= 1;

	/**
	 * Filter text is set only by the search button and stays empty until then. fillData's callers
	 * and the position helpers all pass it, so they see the same rows.
	 */
	private String filtro = "";

	private Button btn;
	private EditText et;
	private ExpandableListView elv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.expandablelists);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		// Requires the intent to carry extras, because getExtras returns null when there are none
		// and this line would then throw.
		type = getIntent().getExtras().getInt("TYPE");

		et = (EditText) findViewById(R.id.search_exp);
		btn = (Button) findViewById(R.id.btn_search_exp);

		elv = (ExpandableListView) findViewById(R.id.expandableListView1);

		// Gives pdf an initial object so the deleteFromSd calls in the tap handlers and onDestroy
		// always have something to act on.
		pdf = new ArchivoAsset(type, "NOEXISTE", this);
		_dbm = new DatabaseManager(this, 1);
		// Must run before fillData and any handler, since all of them query _dbm.
		_dbm.Open();

		//OCULTA EL TECLADO
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

		fillData(filtro);
		registerForContextMenu(elv);

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// id is the child row id supplied by the cursor adapter, and every branch uses it
				// to look up the matching database row.
				if(type == Data.MEDCALC || type == Data.BIBLIOTECA){
					if(type==Data.BIBLIOTECA){

						ExpandableLists.this.setTitle(getString(R.string.biblioteca_label_activity));
						String filename = _dbm.getFileName(type, (int)id);
						if(PadMedActivity.DEBUG) Log.w(PadMedActivity.TAG, "ABRIENDO ARCHIVO EXTERNAMENTE: " + filename);
						File path = new File(filename);
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
						intent.setAction(Intent.ACTION_VIEW);

						String category = new String("android.intent.category.DEFAULT");
						intent.addCategory(category);

						intent.setDataAndType(Uri.fromFile(path), "application/pdf");
						startActivity(intent);
					}else{
						Intent i = new Intent(ExpandableLists.this, MedCalc.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", (int)id);
						i.putExtras(bundle);
						startActivity(i);
					}
				}else{

					// Removes the previous copy first, so only one copied asset exists at a time.
					pdf.deleteFromSd();
					pdf = new ArchivoAsset(type,_dbm.getFileName(type, (int) id), ExpandableLists.this);

					// The copy has to finish before open, because open reads the copy on storage.
					pdf.copyToSd();
					pdf.open();
				}
				return true;
			}
		});
		elv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long packedPosition) {

				// Only group long presses in library mode are consumed. Returning false otherwise
				// lets the context menu registered on elv appear for children.
				boolean processed = false;
				//context menu for groups
				if(Data.BIBLIOTECA == ExpandableLists.this.type ){
					if(ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_GROUP){
						// The group cursor row holds the category id in column 0 and its name in
						// column 1.
						int id_cat = ((Cursor)adapterView.getItemAtPosition(position)).getInt(0);
						String nombre = ((Cursor)adapterView.getItemAtPosition(position)).getString(1);
						if(PadMedActivity.DEBUG) Log.i("PADMED", "NOMBRE: " + nombre);
						ExpandableLists.this.showAlertDeleteCategory(id_cat);
						processed = true;
					}
				}
				return processed;
			}

		});
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke searches without rebuilding the list and selects the first child
				// whose title starts with the typed text, ignoring case. For example, typing "ab"
				// selects a child titled "Abc" if no earlier child matches.
				int[] select = getFirstCoincidence(s.toString(),filtro);
				if(select!=null){
					elv.setSelectedChild(select[0], select[1], true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Stores the filter before rebuilding, so later fills and position lookups use the
				// same text.
				filtro = et.getText().toString();
				fillData(filtro);
			}

		});
	}
	/**
	 * "Borrar" deletes each item's file and document row in the category, then the category
	 * itself. "Editar" opens a second dialog that renames the category.
	 */
	public void showAlertDeleteCategory(final int cat){
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.delete_edit_category_biblio));
		dialog.setCancelable(false);
		dialog.setPositiveButton("Borrar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Passes an empty filter so every item in the category is removed, whatever the
				// current filter is.
				Cursor exercisesCursor  = _dbm.getItems(type, cat, "");
				while(exercisesCursor.moveToNext()){
					int id = exercisesCursor.getInt(0);
					// Each file is wrapped in its own try block, so an error on one file still
					// lets the loop go on to the rest.
					try{
						File path = new File(_dbm.getFileName(type, id));
						path.delete();
					}catch(Exception e){
						e.printStackTrace();
					}
					// The row is deleted whether or not the file deletion succeeded.
					_dbm.dltDocument(id);
				}
				exercisesCursor.close();
				// The category is deleted only after all of its documents.
				_dbm.dltDocumentCategory(cat);
				fillData(filtro);
			}
		});
		dialog.setCancelable(true);
		dialog.setNegativeButton("Editar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				AlertDialog.Builder alert = new AlertDialog.Builder(ExpandableLists.this);
				alert.setTitle("Editar nombre de categoría");

				LinearLayout liv = new LinearLayout(ExpandableLists.this);
				liv.setOrientation(LinearLayout.VERTICAL);
				TextView tv_title = new TextView(ExpandableLists.this);
				tv_title.setText("Nombre de la categoría:");
				liv.addView(tv_title);
				// This local EditText hides the search field, so the rename reads this dialog's
				// text.
				final EditText et = new EditText(ExpandableLists.this);
				liv.addView(et);

				alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The name is trimmed and stored even when it is empty.
						_dbm.editCategoryName(cat, et.getText().toString().trim());
						fillData(filtro);
					}
				});

				alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				alert.setView(liv);
				alert.show();
			}
		});
		dialog.show();
	}

	/**
	 * Each call creates a new groups cursor managed by the activity and a new adapter. The adapter
	 * holds filter and applies it to the children only.
	 */
	private void fillData(String filter) {

		mGroupsCursor = _dbm.getCategorias(type, filtro);
		startManagingCursor(mGroupsCursor);

		mAdapter = new MyExpandableListAdapter(mGroupsCursor,
				this,
				R.layout.algoritmos_file_cat,
				R.layout.listview,
				new String[] {"nombre"}, // Name for group layouts
				new int[] { R.id.alg_cat_title },
				new String[] { "nombre" }, // Name for child layouts
				new int[] { R.id.title },
				filter);
		elv.setAdapter(mAdapter);
		// Reattaches the instructions button on every fill. The button opens a bundled PDF through
		// the PROTOCOLOS asset type, replacing the current copy.
		Button btn_manual = (Button) findViewById(R.id.manualbiblioteca);
		btn_manual.setText("Instrucciones Biblioteca");
		btn_manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pdf.deleteFromSd();
				pdf = new ArchivoAsset(Data.PROTOCOLOS, "Instruccionesbiblioteca.pdf", ExpandableLists.this);
				pdf.copyToSd();
				pdf.open();
			}
		});

	}
	/**
	 * Context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Child items get a menu titled with the item's name. Library mode inflates its own menu
		// resource.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

		//Only create a context menu for child items
		if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

			//Get the group and child position from the selected item
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);

			//Create the context menu
			MenuInflater inflater = getMenuInflater();
			menu.setHeaderTitle(getNombre(groupPos, childPos));
			if(this.type==Data.BIBLIOTECA){
				inflater.inflate(R.menu.ctx_menu_list_library, menu);

			}
			else{
				inflater.inflate(R.menu.ctx_menu_list, menu);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

		// Only child positions are acted on. The database call for each choice goes through getId,
		// which re-queries to find the row id.
		int tipo = ExpandableListView.getPackedPositionType(info.packedPosition);
		if(tipo == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
			int groupPos;
			int childPos;
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);

			switch (item.getItemId())
			{
			case R.id.favoritos:
				// The favourite label is always "BIBLIOTECA", whatever the type.
				_dbm.addFavorito(type, getId(groupPos,childPos), "BIBLIOTECA");
				break;
			case R.id.nota:
				//crea una nota con el titulo del elemento
				Cursor childCursor = (Cursor) elv.getExpandableListAdapter().getChild(groupPos, childPos);

				// Column 3 of the child row is its title, used as the note name. createNote
				// returns the new note id, which Notas receives along with the type and element
				// id.
				int ids = _dbm.createNote(type, getCat(groupPos, childPos), getId(groupPos, childPos), "", childCursor.getString(3));
				Intent i = new Intent(ExpandableLists.this,Notas.class);
				Bundle b = new Bundle();
				b.putInt("ID",ids);
				b.putInt("IDTIPO", type);
				b.putInt("IDELE", getId(groupPos, childPos));
				i.putExtras(b);
				startActivity(i);
				break;
			case R.id.dltDocument:
				// Deletes the file, then the row, then refreshes the list so it no longer shows
				// the item.
				File path = new File(_dbm.getFileName(type, getId(groupPos,childPos)));
				path.delete();
				_dbm.dltDocument(getId(groupPos,childPos));
				fillData(filtro);
				break;
			case R.id.modifyDocument:
				int id_pdf = getId(groupPos,childPos);
				Intent intentModify = new Intent(ExpandableLists.this,modifyDocument.class);
				Bundle bun = new Bundle();
				bun.putInt("ID",id_pdf);
				intentModify.putExtras(bun);
				startActivity(intentModify);
				break;
			}

		}

		// Returns the superclass result even when a choice was handled here.
		return super.onContextItemSelected(item);
	}

	/*
	 * regresa la posicion del primer elemento coincidente con el string
	 * 
	 */
	public int[] getFirstCoincidence(String search,String filter){
		// Walks the groups in display order, and each group's items, stopping at the first match.
		// It returns {groupPosition, childPosition}. For example, a match on the second item of
		// the first category gives {0, 1}.
		Cursor g = _dbm.getCategorias(type, filtro);
		g.moveToFirst();
		int[] select = new int[2];
		boolean flag = false;
		for(int i = 0; i< g.getCount() && !flag; i++){
			Cursor ch = _dbm.getItems(type, g.getInt(0), filter);
			ch.moveToFirst();
			for(int j = 0; j< ch.getCount() && !flag; j++){
				if(ch.getString(3).toLowerCase().startsWith(search.toLowerCase())){
					select[0] = g.getPosition();
					select[1] = ch.getPosition();
					flag = true;
				}
				// Moves forward only when the cursor is not on the last row, so it never goes past
				// the end.
				if(ch.getPosition()<ch.getCount()-1) ch.moveToNext();
			}
			ch.close();
			if(g.getPosition()<g.getCount()-1) g.moveToNext();
		}
		g.close();
		// Returns null when nothing matches, including when there are no categories or no items.
		if(!flag) select = null;
		return select;
	}

	/**
	 * Re-queries the group at position g and the child at position c, and returns the child's
	 * title from column 3.
	 */
	public String getNombre(int g, int c){
		String nombre = "";
		Cursor gr = _dbm.getCategorias(type, filtro);
		gr.moveToPosition(g);
		Cursor ce = _dbm.getItems(type, gr.getInt(0), filtro);
		ce.moveToPosition(c);
		nombre = ce.getString(3);
		return nombre;
	}
	/**
	 * Resolves the same row as getNombre but returns the item id from column 0.
	 */
	public int getId(int g, int c){
		int id = -1;
		Cursor gr = _dbm.getCategorias(type, filtro);
		gr.moveToPosition(g);
		Cursor ce = _dbm.getItems(type, gr.getInt(0), filtro);
		ce.moveToPosition(c);
		id = ce.getInt(0);
		return id;
	}
	/**
	 * Returns the category id from column 0 of the group at position g.
	 */
	public int getCat(int g, int c){
		int id = -1;
		Cursor gr = _dbm.getCategorias(type, filtro);
		gr.moveToPosition(g);
		id = gr.getInt(0);
		return id;
	}
	@Override
	public void onDestroy() {
		// Deletes the last copied asset before closing the database.
		pdf.deleteFromSd();
		if (_dbm != null) {
			_dbm.Close();
			_dbm = null;
		}
		super.onDestroy();
	}
	/**
	 * Cursor tree adapter whose children are loaded lazily for each expanded group.
	 */
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		String _filter;

		public MyExpandableListAdapter(Cursor cursor, Context context, int groupLayout,
				int childLayout, String[] groupFrom, int[] groupTo, String[] childrenFrom,
				int[] childrenTo, String filter) {

			super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childrenFrom,
					childrenTo);
			_filter = filter;
		}

		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {

			// Uses the filter fixed when the adapter was built. The cursor is managed by the
			// activity, so it follows the activity lifecycle.
			Cursor exercisesCursor = _dbm.getItems(type, groupCursor.getInt(0), _filter);
			startManagingCursor(exercisesCursor);
			return exercisesCursor;
		}

	}
}
