/*
 * Shows the records of one content type as an expandable tree, with categories from getCategorias
 * as groups and items from getItems as children. Every query uses the filtro field, so the helpers
 * getNombre, getId and getCat can re-run the same queries and map a group and child position back
 * to a row. A child tap opens a copied document, a dialog of sections, an external PDF viewer for
 * library entries, or MedCalc. The context menu adds favourites, creates notes, and deletes or
 * edits library documents. The database connection is opened in onCreate and stays open until
 * onDestroy.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorTreeAdapter;

import java.io.File;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

public class MenuExpandableLists extends Activity {

	private ExpandableListAdapter mAdapter;
	private Cursor mGroupsCursor;
	private ExpandableListView elv;
	private DatabaseManager _dbm;
	/**
	 * Overwritten from the "TYPE" extra in onCreate.
	 */
	private int type = 1;
	private ArchivoAsset pdf;
	private EditText et;
	private Button btn;
	/**
	 * The text last applied with the search button; every query that rebuilds or maps positions
	 * uses it, so those positions match the displayed tree.
	 */
	private String filtro = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandablelists);

		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		type = getIntent().getExtras().getInt("TYPE");

		et = (EditText) findViewById(R.id.search_exp);
		btn = (Button) findViewById(R.id.btn_search_exp);
		elv = (ExpandableListView) findViewById(R.id.expandableListView1);
		// Starts with "NOEXISTE" so deleteFromSd can run before the first real document is copied
		// and again in onDestroy.
		pdf = new ArchivoAsset(type, "NOEXISTE", this);
		_dbm = new DatabaseManager(this, 1);
		// Stays open until onDestroy because the adapter queries child cursors only when a group
		// is expanded.
		_dbm.Open();

		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		
		fillData(filtro);

		registerForContextMenu(elv);

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Plain documents, library entries and calculators take three separate paths.
				if (type != Data.MEDCALC && type != Data.BIBLIOTECA) {
					// A record without sections opens its document directly; a record with
					// sections first shows a dialog to choose between the document and the
					// sections.
					if (_dbm.getApartados(type, (int) id).getCount() == 0) {
						pdf.deleteFromSd();
						pdf = new ArchivoAsset(type,
								_dbm.getFileName(type, (int) id),
								MenuExpandableLists.this);
						pdf.copyToSd();
						pdf.open();
						
					} else {
						createMenu(_dbm.getApartados(type, (int) id), (int) id);
					}
				} else if (type == Data.BIBLIOTECA){
					
					// Library entries store a file path rather than an asset name, and the path is
					// handed to whichever installed app views PDFs.
					File path = new File(_dbm.getFileName(type, (int)id));
					// Abre el file en un visualizador de PDFs
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String category = new String("android.intent.category.DEFAULT");
					intent.addCategory(category);
//					MIME File
					intent.setDataAndType(Uri.fromFile(path), "application/pdf");
					startActivity(intent);
				}
				else {
					// Calculators start MedCalc with the child's row id.
					Intent i = new Intent(MenuExpandableLists.this,
							MedCalc.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", (int) id);
					i.putExtras(bundle);
					startActivity(i);
				}
			
				return true;

			}
		});
		
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					// A null result means nothing matched, so the current selection is left
					// unchanged.
					int[] select= getFirstCoincidence(s.toString(),filtro);
					if (select!=null)
						elv.setSelectedChild(select[0], select[1], true);
					
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Kept in a field so that later lookups and refills use the same filter.
				filtro=et.getText().toString();	
				
				
				fillData(filtro);
				
				
			}
		});
	}
	
	
	/**
	 * Groups are queried with the filtro field, and the filter argument only reaches the child
	 * queries; every caller passes filtro, so both levels agree.
	 */
	private void fillData(String filter) {

		mGroupsCursor = _dbm.getCategorias(type, filtro);
		// Hands the cursor's lifecycle to the activity.
		startManagingCursor(mGroupsCursor);

		mAdapter = new MyExpandableListAdapter(mGroupsCursor, this,
				android.R.layout.simple_expandable_list_item_1,
				R.layout.listview, new String[] { "nombre" },
				new int[] { android.R.id.text1 }, new String[] { "nombre" },
				new int[] { R.id.title }, filter);

		elv.setAdapter(mAdapter);
	}

	/**
	 * Binds the "nombre" column of groups to text1 and of children to R.id.title, querying each
	 * group's children when that group expands.
	 */
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		String _filter;
		
		
		public MyExpandableListAdapter(Cursor cursor, Context context,
				int groupLayout, int childLayout, String[] groupFrom,
				int[] groupTo, String[] childrenFrom, int[] childrenTo, String filter) {

			super(context, cursor, groupLayout, groupFrom, groupTo,
					childLayout, childrenFrom, childrenTo);
			_filter=filter;
		}

		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
		
			// Column 0 of the group row is the category id; its children are filtered with the
			// same text as the groups.
			Cursor exercisesCursor = _dbm.getItems(type,
					groupCursor.getInt(0), _filter);
			startManagingCursor(exercisesCursor);
			return exercisesCursor;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		ExpandableListView.ExpandableListContextMenuInfo info = null;
		
		info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		// Only child rows get menu items; a long press on a group adds none.
		if (ExpandableListView.getPackedPositionType(info.packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			
			int group = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			int child = ExpandableListView
					.getPackedPositionChild(info.packedPosition);

			MenuInflater inflater = getMenuInflater();
			menu.setHeaderTitle(getNombre(group, child));

			// Library entries use their own menu resource, which holds the delete and modify
			// actions handled below.
			if (type == Data.BIBLIOTECA)
			    inflater.inflate(R.menu.ctx_menu_list_library, menu);
			else
			    inflater.inflate(R.menu.ctx_menu_list, menu);
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();

	    int tipo = ExpandableListView.getPackedPositionType(info.packedPosition);
	    if (tipo == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
			int group = ExpandableListView.getPackedPositionGroup(info.packedPosition); 
			int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
			
		    switch (item.getItemId()) {
	        case R.id.favoritos:
	        	_dbm.addFavorito(type, getId(group, child),"MOD-MENU EXPANDABLE");
	            break;
	        case R.id.nota:
	        	// Creates an empty note for the item's category and id, then opens Notas on the id
	        	// it returns.
	        	int id = _dbm.createNote(type, getCat(group,child), getId(group,child), "", "-");
				Intent i = new Intent(this, Notas.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ID", id);
				i.putExtras(bundle);
				startActivity(i);
	        	break;
		    case R.id.dltDocument:
		    	// The file is removed first, then the database row, and the tree is rebuilt so the
		    	// entry disappears.
		    	File file = new File(_dbm.getFileName(type, getId(group, child)));
		    	file.delete();
		    	_dbm.dltDocument(getId(group, child));		    	
		    	fillData(filtro);
		    	break;
		    case R.id.modifyDocument:
				int __id = getId(group, child);
				Intent _i = new Intent(MenuExpandableLists.this,modifyDocument.class);
				Bundle _bundle = new Bundle();
				_bundle.putInt("ID", __id);
				_i.putExtras(_bundle);
				startActivity(_i);
		    // The modify action then falls into the empty default branch.
		    default:            
		    	
		    }
	    	
	    }
		
		// Returned for every item, including those handled above.
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Scans every category and its items in display order and returns the group and child position
	 * of the first item whose name (column 3) starts with s, ignoring case, or null when none
	 * does; with groups A ("Asma", "Bronquitis") and B ("Cefalea"), "ce" gives {1, 0}.
	 */
	public int[] getFirstCoincidence(String s, String filter)
	{
		boolean ok=false;
		Cursor gc = _dbm.getCategorias(type, filtro);
		gc.moveToFirst();
		int[] select = new int[2]; 
		
		
		for (int i=0;i<gc.getCount() && ok==false ; i++)
		{
			Cursor c = _dbm.getItems(type, gc.getInt(0), filter);
			c.moveToFirst();
			for (int j=0;j<c.getCount() && ok==false; j++)
			{
				
					if (c.getString(3).toLowerCase().startsWith(s.toLowerCase()))
					{
						select[0]=gc.getPosition();
						select[1]=c.getPosition();
						ok=true;
					}
				// Moves on only while rows remain, so the cursor never steps past the end.
				if(c.getPosition()<c.getCount()-1)
					c.moveToNext();
			} 
			c.close();
			if(gc.getPosition()<gc.getCount()-1)
				gc.moveToNext();
		}
		gc.close();
		
		if(!ok)
			select=null;
		
		return select;
	}
	
	/**
	 * Re-runs the displayed queries to reach the row at the given positions and reads its name
	 * from column 3.
	 */
	public String getNombre (int group, int child)
	{
		Cursor _gc = _dbm.getCategorias(type, filtro);
		_gc.moveToPosition(group);
		Cursor _c = _dbm.getItems(type, _gc.getInt(0), filtro);
		_c.moveToPosition(child);
		
		return _c.getString(3);
	}
	/**
	 * Same lookup as getNombre, returning the item id from column 0.
	 */
	public int getId (int group, int child)
	{
		Cursor _gc = _dbm.getCategorias(type, filtro);
		_gc.moveToPosition(group);
		Cursor _c = _dbm.getItems(type, _gc.getInt(0), filtro);
		_c.moveToPosition(child);
		return _c.getInt(0);
	}
	
	/**
	 * Returns the id of the category at the given group position.
	 */
	public int getCat (int group, int child)
	{
		Cursor _gc = _dbm.getCategorias(type, filtro);
		_gc.moveToPosition(group);

		return _gc.getInt(0);
	}
	
	/**
	 * Builds a dialog with one "Documento" button that opens the record's own document, plus one
	 * button per section row, whose text comes from column 1.
	 */
	private void createMenu(Cursor c, final int id) 
	{
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle(_dbm.getName(type, id));
	    LinearLayout container = new LinearLayout(this);
	    container.setOrientation(LinearLayout.VERTICAL);

	    Button documento = new Button(this);
	    documento.setText("Documento");
	    documento.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) {
				
				// Deletes the previous copy before copying this document.
				pdf.deleteFromSd();
				pdf = new ArchivoAsset(type, _dbm.getFileName(type, id), MenuExpandableLists.this);
				pdf.copyToSd();
				pdf.open(); 
			}
	    });
	    container.addView(documento);
	    
	    c.moveToFirst();
	    
	    for (int i=0; i<c.getCount(); i++)
	    {
	    	Button b = new Button(this);
	    	b.setText(c.getString(1));
	    	container.addView(b);
	    	c.moveToNext();
	    	// The loop has already moved c by the time a button is clicked, so each button keeps
	    	// its own index and repositions the cursor to read that section's id from column 0.
	    	final int position=i;
	 	    b.setOnClickListener(new View.OnClickListener() 
	 	    {
	 			@Override
	 			public void onClick(View v) {
	 				Intent i = new Intent(MenuExpandableLists.this, Apartado.class);
	 				Bundle bundle = new Bundle();
	 				c.moveToFirst();
	 				c.moveToPosition(position);
	 				bundle.putInt("ID", c.getInt(0));
	 				bundle.putInt("TYPE", type);
	 				bundle.putString("NAME", _dbm.getName(type, id));
	 				i.putExtras(bundle);
	 				startActivity(i);
	 			}
	 	    });  	
	    }
	    

	    alert.setView(container);
	    alert.show();
	}

	
    public void onDestroy() {
    	// Removes the last copied document, then closes the connection opened in onCreate.
    	pdf.deleteFromSd();
        _dbm.Close();
        super.onDestroy();
    }

    public void onResume() {
    	super.onResume();
    }

    public void onRestart() {
    	super.onRestart();
    }

    public void onStop() {
    	super.onStop();
    }

    public void onPause() {
    	super.onPause();
    }
}
