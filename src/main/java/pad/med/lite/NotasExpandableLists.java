/*
 * Lists the user's notes as an expandable list grouped by the kind of element they belong to, and
 * lets the user open, create or delete them. Groups come from DatabaseManager.getTypesWithNotes,
 * and each group's notes come from getNotasCursor using the type in column 1 of the group row.
 * fillData rebuilds the adapter on every onResume, so changes made in Notas show on return.
 * Tapping or creating a note starts Notas with ID, IDTIPO and IDELE extras, and a note's context
 * menu deletes it. The class also holds a check against a fixed expiry date, recorded in a
 * separate preferences file.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorTreeAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

public class NotasExpandableLists extends Activity{
	private ExpandableListView elv;
	
	private ExpandableListAdapter mAdapter;

    private DatabaseManager _dbm;

    private Cursor mGroupsCursor;

    Context context;
    
    LinearLayout backGround;
    
    ImageView iv_create;

	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.notasexpandablelists);
	        
	        getWindow().setSoftInputMode(
	    			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        
	        context = getApplicationContext();
	        elv = (ExpandableListView) findViewById(R.id.expandableListView1);
	        
	        iv_create = (ImageView) findViewById(R.id.iv_create); 

	        _dbm = new DatabaseManager(this,1);
			_dbm.Open();
			
	        registerForContextMenu(elv);
			
	        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	        	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	        		// Columns 3 and 4 of a note row hold the element type and element id that
	        		// Notas uses for its go-to button.
	        		Cursor child = (Cursor) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
	        		int id_tipo = child.getInt(3);
	        		int id_ele = child.getInt(4);
	            	Intent i = new Intent(NotasExpandableLists.this,pad.med.lite.Notas.class);
	            	Bundle bundle = new Bundle();
	            	// id is the child's row id, which a cursor adapter takes from the _id column,
	            	// so it is the note id that Notas loads.
	            	bundle.putInt("ID",(int)id);
	            	bundle.putInt("IDTIPO",id_tipo);
	            	bundle.putInt("IDELE",id_ele);
	            	i.putExtras(bundle);
	            	NotasExpandableLists.this.startActivity(i);
	            	return true;
	            }
	        });
	        
	        iv_create.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {

					AlertDialog.Builder alert = new AlertDialog.Builder(NotasExpandableLists.this);

					alert.setTitle("Nota nueva");
					alert.setMessage("Introduce el título de la nota:");

					// Set an EditText view to get user input
					final EditText input = new EditText(NotasExpandableLists.this);
					alert.setView(input);
					// A blank or all-space title is rejected with an alert. Otherwise the trimmed
					// title becomes a new Data.PROPIO note with no element (-1) and empty content,
					// and that note opens at once.
					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					  String value = input.getText().toString();
					  
					  if(value.trim().length() == 0) Crouton.showText(NotasExpandableLists.this, "Debes introducir un nombre", Style.ALERT);
					  else{
						  // createNote returns the new row id, which is passed on as ID so that
						  // Notas loads this note.
						  int id = _dbm.createNote(Data.PROPIO, -1, -1, "", value.trim());
						  
						  Intent i = new Intent(NotasExpandableLists.this,pad.med.lite.Notas.class);
		            	  Bundle bundle = new Bundle();
		            	  bundle.putInt("ID",id);
		            	  bundle.putInt("IDTIPO",Data.PROPIO);
		            	  bundle.putInt("IDELE",-1);
		            	  i.putExtras(bundle);
		            	  NotasExpandableLists.this.startActivity(i);
					 
					  }
					  }
					});

					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					    dialog.dismiss();
					  }
					});

					alert.show();
				}
			});
	    }
	 
	 /**
	  * Requeries the groups; with no groups the list is emptied and an alert is shown. The previous
	  * adapter lets go of its group and note cursors, which closes them.
	  */
	 private void fillData() {
		 Log.e("PADMED","VAMOS A CARGAR LOS DATOS");
		 if(mAdapter != null) ((SimpleCursorTreeAdapter) mAdapter).changeCursor(null);
		 mGroupsCursor = _dbm.getTypesWithNotes();
		 if(mGroupsCursor.getCount() == 0){
			 mGroupsCursor.close();
			 elv.setAdapter((ExpandableListAdapter) null);
			 Crouton.showText(this, "No hay notas", Style.ALERT);
		 }
		 else{
	     // Group rows bind the nombre column to the category title; child rows bind contenido to
	     // the subtitle and name to the title.
	     mAdapter = new NotasExpandableLists.MyExpandableListAdapter2(
	    		 mGroupsCursor,
	             this,
	             R.layout.algoritmos_file_cat,
	             R.layout.listview_favorites,
	             new String[] {"nombre"}, // Name for group layouts
	             new int[] { R.id.alg_cat_title},
	             new String[] {"contenido","name"},
	             new int[] { R.id.subtitle, R.id.title },
	             "");

	     elv.setAdapter(mAdapter);
		 }
	 }
	 

	 /**
	  * The tree adapter asks getChildrenCursor for a group's notes when it needs them, and it
	  * holds the returned cursor along with the group cursor.
	  */
	 public class MyExpandableListAdapter2 extends SimpleCursorTreeAdapter {

		 String _filter;

		public MyExpandableListAdapter2(Cursor cursor, Context context,
		    int groupLayout, int childLayout, String[] groupFrom,
		    int[] groupTo, String[] childrenFrom, int[] childrenTo, String filter)
		  {
			  super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childrenFrom, childrenTo);
			  _filter = filter;
		  }

		  @Override
		  protected Cursor getChildrenCursor(Cursor groupCursor) {
			  return _dbm.getNotasCursor(groupCursor.getInt(1));
		  }
	
	 }
	 
	 @Override
	  public void onCreateContextMenu(ContextMenu menu, View v,
	      ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    
	    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
	    
	    int type = ExpandableListView.getPackedPositionType(info.packedPosition);
	    
	    // Only note rows get a menu; long-pressing a group header shows nothing.
	    if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
	    	 MenuInflater inflater = getMenuInflater();
		     menu.setHeaderTitle("Notas");
		     inflater.inflate(R.menu.ctx_menu_notas, menu);
		     
		     fillData();
	    }
	 }
	 
	 @Override
		public boolean onContextItemSelected(MenuItem item) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
			 
			 int type = ExpandableListView.getPackedPositionType(info.packedPosition);
				if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
					int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
					int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
					
					_dbm.deleteNote(getId(groupPos,childPos));
					fillData();
				}
		    
		    return super.onContextItemSelected(item);  
		}
	 
	 /**
	  * Runs both queries again and walks to the given positions, so the result matches the list
	  * only if the query order is unchanged. For example, group 1 and child 0 give the first note
	  * of the second type, and its id is read from column 0.
	  */
	 public int getId(int groupPos, int childPos){
		 Cursor groups = _dbm.getTypesWithNotes();
		 groups.moveToPosition(groupPos);
		 Cursor childs = _dbm.getNotasCursor(groups.getInt(1));
		 childs.moveToPosition(childPos);
		 return childs.getInt(0);
	 }
	 
	 
	 
	 @Override
	 public void onDestroy() {

			// Detaching the adapter's cursors lets go of them before the database they were read
			// from is closed.
			if(mAdapter != null) ((SimpleCursorTreeAdapter) mAdapter).changeCursor(null);
			_dbm.Close();
		
			Crouton.cancelAllCroutons();
			
			super.onDestroy();
		}
	 
	 @Override
		public void onResume() {
			super.onResume();
			fillData();
		}
		
		@Override
		public void onStop(){		
			super.onStop();
		}
		
		@Override
		public void onPause() {
			super.onPause();
		}
		
	 
	/**
	 * Compares the current time with a fixed expiry date. Once that date has passed, it returns
	 * false and stores invalid=true in the PADMED-DETECT-INVALID-DATE preferences; this code only
	 * ever writes true there, so the flag stays set.
	 */
	public boolean checkValidDate(){
			
			boolean valid = true;
			SharedPreferences get = null;
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			
			// Obtenemos valores fecha actual
			Calendar calNow = Calendar.getInstance();
			Date dateNow = calNow.getTime();		
			
			// Obtenemos valores fecha caducidad
			Calendar calInvalidDate = new GregorianCalendar(2013, Calendar.JUNE, 30);
			Date dateInvalid = calInvalidDate.getTime();
			
			
			String dateNowText = df.format(dateNow);
			String dateInvalidText = df.format(dateInvalid);
			
			
			
			// Comprobamos si la fecha actual es superior o no a la fecha de caducidad
			if (dateInvalid.before(dateNow)){		
				valid = false;
				
				get = getSharedPreferences("PADMED-DETECT-INVALID-DATE", 0);
				SharedPreferences.Editor editor = get.edit();
				editor.putBoolean("invalid", true);
				editor.commit();
			
			}
			else{
				
				valid = true;
			}
			
			return valid;
		}
		
		/**
		 * The alert cannot be cancelled, and its only button closes the screen.
		 */
		public void showAlertWithMessage(String mesj){
			AlertDialog.Builder dialog;
			dialog = new AlertDialog.Builder(NotasExpandableLists.this);
			dialog.setMessage(mesj);
			dialog.setCancelable(false);
			dialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					NotasExpandableLists.this.finish();
				}
			});
			dialog.show();
		}
		
		/**
		 * Returns true once checkValidDate has recorded the expiry, and false before then, because
		 * false is the default.
		 */
		public boolean validPreferenceDate(){
			SharedPreferences get = null;
			get = getSharedPreferences("PADMED-DETECT-INVALID-DATE", 0);
			return get.getBoolean("invalid", false);
		}
	 
}
