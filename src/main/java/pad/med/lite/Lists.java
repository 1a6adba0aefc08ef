/*
 * Shows the records of one content type, chosen by the "TYPE" extra, in a list read from
 * DatabaseManager. Typing in the search box scrolls to the first row whose name starts with the
 * text, while the search button swaps in an adapter filtered on that text. Tapping a row either
 * copies and opens a document through ArchivoAsset or starts MedCalc for calculator records. A
 * long press offers adding the row to favourites, and the options menu re-sorts the list.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

public class Lists extends Activity {
	
	/**
	 * Sort clause passed to every adapter query; the options menu replaces it and the search
	 * button reuses it, so a search keeps the chosen ordering.
	 */
	String order = "nombre ASC";
	DatabaseManager _dbm;
	int type;
	ListView lv;
	EditText et;
	Button btn;
	/**
	 * Starts as an instance named "NOEXISTE" so deleteFromSd can be called unconditionally before
	 * the first real document and again in onDestroy.
	 */
	ArchivoAsset pdf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lists);
	
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Required extra: it selects the table the adapters query and whether a tap opens a
		// document or a calculator.
		type = getIntent().getExtras().getInt("TYPE");
		pdf = new ArchivoAsset(type, "NOEXISTE", this);
		lv = (ListView) findViewById(R.id.list);
		et = (EditText) findViewById(R.id.search);
		btn = (Button) findViewById(R.id.btn_search);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		
		
		registerForContextMenu(lv);
		
		_dbm = new DatabaseManager(this, 1);
		_dbm.Open();

		lv.setAdapter(_dbm.getAdp(type, order));

		_dbm.Close();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped row's cursor: column 1 supplies the document file name and column 0
				// the record id handed to MedCalc.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
					if (type != Data.MEDCALC) {
						// The previous copy is removed before the new one is made, so copies do
						// not pile up while browsing.
						pdf.deleteFromSd();
						pdf = new ArchivoAsset(type, c.getString(1), Lists.this);
						pdf.copyToSd();
						pdf.open();
						_dbm.Open();
						_dbm.Close();

					} else {
						_dbm.Open();
						_dbm.Close();
						Intent i = new Intent(Lists.this, MedCalc.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", c.getInt(0));
						i.putExtras(bundle);
						startActivity(i);
					}
			}
		});

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only moves the selection and does not filter; with no match the list returns to
				// the top.
				lv.setSelection(getFirstCoincidence(s.toString()));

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
				_dbm.Open();
				// Replaces the adapter with one filtered on the typed text, under the current
				// sort.
				lv.setAdapter(_dbm.searchAdp(type, order, et.getText().toString()));
				_dbm.Close();
			}
		});
		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_list, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnVal = true;
		
		switch (item.getItemId()) {
		
		case R.id.order_cat:
			
			// The order_cat item sorts by name only.
			order="nombre ASC";
			lv.setAdapter(_dbm.getAdp(type, order));
			
			break;
			
		case R.id.order_name:
			
			// The order_name item sorts by category first, then by name.
			order="categoria ASC, nombre ASC";
			lv.setAdapter(_dbm.getAdp(type, order));
			
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		
		return returnVal;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    Cursor c = (Cursor) lv.getAdapter().getItem(info.position);
	    // Column 2 is the display name, the same column getFirstCoincidence compares.
	    menu.setHeaderTitle(c.getString(2));
	    inflater.inflate(R.menu.ctx_menu_list, menu);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Cursor c = (Cursor) lv.getAdapter().getItem(info.position);
		boolean returnVal = true;
		
	    switch (item.getItemId()) {
        case R.id.favoritos:
        	_dbm.Open();
        	// Column 0 is the record id; the last argument tags where the favourite was added.
        	_dbm.addFavorito(type, c.getInt(0),"MOD-LIST");
        	_dbm.Close();
            break;
	    default:
	    	returnVal = super.onContextItemSelected(item);
	    }
	    
		return returnVal;
	}
	
	/**
	 * Walks the adapter's cursor from the start and returns the position of the first name with
	 * the given prefix, ignoring case, or 0 when none matches; with names "Asma", "Bronquitis",
	 * "Cefalea", "b" gives 1 and "x" gives 0.
	 */
	public int getFirstCoincidence(String s)
	{
		boolean ok=false;
		int aux=0;
		Cursor c = (Cursor) lv.getAdapter().getItem(0);
		c.moveToFirst();
		// Ends on the first match, or when moveToNext passes the last row and the position equals
		// the count.
		while(ok==false && c.getPosition()<c.getCount())
		{
			if (c.getString(2).toLowerCase().startsWith(s.toLowerCase()))
				ok=true;
			else 
				c.moveToNext();
		}
		if (ok) aux=c.getPosition();
			
		return aux;
	}

	public void onDestroy() {

		// Removes the last copied document when the screen goes away.
		pdf.deleteFromSd();
		super.onDestroy();
	}
}
