/*
 * Shows the saved web links from the database in a list and lets the user open, add, edit, delete
 * or restore them. Each database step opens the shared DatabaseManager, reads or writes, rebuilds
 * the list adapter from getInetAdp and closes the manager again, so the list shows the latest
 * write. Tapping a row opens its link in a browser. The options menu offers adding a link and
 * restoring the defaults, and the long-press context menu offers edit, add and delete on the
 * pressed row. Dialog callbacks run after the method that built them has returned, so each one
 * reopens the manager itself.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.db.DatabaseManager;

public class Internet extends Activity {
	LinearLayout backGround;
	ListView lv;
	/**
	 * The manager is opened and closed around each use rather than held open, so every handler
	 * below calls Open before its queries and Close after them.
	 */
	DatabaseManager _dbm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.internet);
		lv = (ListView)this.findViewById(R.id.list_inet);
		 _dbm = new DatabaseManager(this, 1);
		_dbm.Open();
		lv.setAdapter(_dbm.getInetAdp(this));
		_dbm.Close();
		
		// Registering the list makes a long-press call onCreateContextMenu, with the row position
		// carried in AdapterContextMenuInfo.
		registerForContextMenu(lv);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				Cursor c = (Cursor)adapter.getItemAtPosition(position);
				String xWebUrl = c.getString(2);
				if(!xWebUrl.startsWith("http://") && !xWebUrl.startsWith("https://"))
					xWebUrl = "http://" + xWebUrl;
				// If no activity can handle the VIEW intent, startActivity throws; the exception
				// is swallowed, so the tap does nothing.
				try {
					Intent nIntent = new Intent("android.intent.action.VIEW");
					nIntent.setData(Uri.parse(xWebUrl));
					startActivity(nIntent);
				}
				catch (Exception ex) {
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_inet, menu);
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The dialog takes a single view, so the three input fields are stacked vertically in one
		// layout.
		case R.id.add_inet:{			
			final LinearLayout lila1= new LinearLayout(this);
			lila1.setOrientation(LinearLayout.VERTICAL);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Nuevo enlace");
			alert.setMessage("Introduzca un nuevo enlace para añadir.");

			final EditText input = new EditText(this);
			final EditText inputName = new EditText(this);
			final EditText inputSubName = new EditText(this);
			
			input.setHint("Enlace:");
			inputName.setHint("Nombre:");
			inputSubName.setHint("Subtítulo:");
			
			lila1.addView(input);
			lila1.addView(inputName);
			lila1.addView(inputSubName);
			alert.setView(lila1);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Adding needs a link and a name, but the subtitle may be empty; if the link
					// or the name is empty, the dialog closes without saving anything.
					if(input.getText().toString().length() != 0 && inputName.getText().toString().length()!= 0){
						String value1 = input.getText().toString();
						String value2 = inputName.getText().toString();
						String value3 = inputSubName.getText().toString();
							_dbm.Open();
							_dbm.addCompleteInet(value1, value2, value3);
							// The adapter is rebuilt after the insert so that the new row appears
							// in the list.
							lv.setAdapter(_dbm.getInetAdp(Internet.this));
							_dbm.Close();
					}
				}
			});

			alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});

			alert.show();
		}break;
		// Restoring the defaults asks for confirmation first, and only the Ok button touches the
		// database.
		case R.id.rest_inet:{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Restaurar enlaces predeterminados");
			alert.setMessage("¿Está seguro de que desea restaurar los enlaces predeterminados?");

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					_dbm.Open();
					_dbm.restoreInetLinks();
					lv.setAdapter(_dbm.getInetAdp(Internet.this));
					_dbm.Close();
				}
			});
			alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});

			alert.show();
		}break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Cursor c = (Cursor)lv.getAdapter().getItem(info.position);
		// Column 0 of the pressed row becomes the header of the context menu.
		menu.setHeaderTitle(c.getString(0));
		inflater.inflate(R.menu.ctx_inet, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		// The cursor is positioned on the pressed row, and its column 3 serves as the link id in
		// the cases below.
		final Cursor c= (Cursor)lv.getAdapter().getItem(info.position); 
		int menuItemIndex = item.getItemId();
		switch (menuItemIndex) {
		
		case R.id.edit_inet: {
			// The manager stays open for the count check and for the three lookups that prefill
			// the dialog. It is closed at the end of this case, before Ok can be pressed, so the
			// Ok handler opens it again.
			_dbm.Open();
			Cursor cursor = _dbm.getInetCursor();
			// Editing is refused unless the table holds more than one link; with a count of 1, the
			// alert is shown instead of the dialog.
			if(cursor.getCount()>1){
				final LinearLayout lila1= new LinearLayout(this);
				lila1.setOrientation(LinearLayout.VERTICAL);
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Editar enlace");
				alert.setMessage("Introduzca un nuevo enlace para añadir.");

				final EditText input = new EditText(this);
				final EditText inputName = new EditText(this);
				final EditText inputSubName = new EditText(this);
				
				final int inetIdPul=c.getInt(3);
				final String url = _dbm.getInetById(inetIdPul);
				final String name= _dbm.getInetNameById(inetIdPul);
				final String subname= _dbm.getInetSubNameById(inetIdPul);
				
				input.setText(url);
				inputName.setText(name);
				inputSubName.setText(subname);
				
				lila1.addView(input);
				lila1.addView(inputName);
				lila1.addView(inputSubName);
				alert.setView(lila1);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Unlike adding, editing needs all three fields to be non-empty. The link,
						// name and subtitle are then written with three separate updates on the
						// same id.
						if(input.getText().toString().length()!=0 && inputName.getText().toString().length()!=0 && inputSubName.getText().toString().length()!=0){
							String value1 = input.getText().toString();
							String value2 = inputName.getText().toString();
							String value3 = inputSubName.getText().toString();
							_dbm.Open();
							_dbm.updateInet(value1, inetIdPul);
							_dbm.updateNameInet(value2, inetIdPul);
							_dbm.updateSubNameInet(value3, inetIdPul);
							lv.setAdapter(_dbm.getInetAdp(Internet.this));
							_dbm.Close();
						}
					}
				});

				alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

				alert.show();
			}
			else{
				Crouton.showText(this, "No se puede modificar el elemento.", Style.ALERT);
			}
			// The count cursor and the manager are closed whether or not the dialog was shown.
			cursor.close();
			_dbm.Close();
		}
		break;
		// This opens the same add dialog as the options menu, reached here from a long-press.
		case R.id.add_inet:{			
			final LinearLayout lila1= new LinearLayout(this);
			lila1.setOrientation(LinearLayout.VERTICAL);
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Nuevo enlace");
			alert.setMessage("Introduzca un nuevo enlace para añadir.");

			final EditText input = new EditText(this);
			final EditText inputName = new EditText(this);
			final EditText inputSubName = new EditText(this);
			
			input.setHint("Enlace:");
			inputName.setHint("Nombre:");
			inputSubName.setHint("Subtítulo:");
			
			lila1.addView(input);
			lila1.addView(inputName);
			lila1.addView(inputSubName);
			alert.setView(lila1);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(input.getText().toString().length() != 0 && inputName.getText().toString().length()!= 0){
						String value1 = input.getText().toString();
						String value2 = inputName.getText().toString();
						String value3 = inputSubName.getText().toString();
							_dbm.Open();
							_dbm.addCompleteInet(value1, value2, value3);
							lv.setAdapter(_dbm.getInetAdp(Internet.this));
							_dbm.Close();
					}
				}
			});

			alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});

			alert.show();
		}break;
		case R.id.dlt_inet: {
			_dbm.Open();
			Cursor cursor = _dbm.getInetCursor();
			// The last remaining link cannot be deleted: with a count of 1, the alert is shown and
			// nothing is removed. The list is rebuilt in both cases.
			if(cursor.getCount()>1){
				_dbm.deleteInet(c.getInt(3));
			}
			else{
				Crouton.showText(this, "No se puede eliminar el último elemento.", Style.ALERT);
			}
			lv.setAdapter(_dbm.getInetAdp(this));
			_dbm.Close();
	    }break;
		default:
			return super.onContextItemSelected(item);
		}
	    return true; 

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pending Crouton alerts are cancelled so that none of them is shown after this activity
		// is gone.
		Crouton.cancelAllCroutons();
	}	
}
