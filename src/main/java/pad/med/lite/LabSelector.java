/*
 * Shows the laboratory tests of one super-category, given as the "cat" extra, as an expandable
 * list of groups and their items read through DatabaseManager, or shows an authors screen when
 * that extra is 4. fillData builds a PojoLabSelector tree from one group cursor plus one item
 * cursor per group and hands it to LabSelectorExpListAdapter. The search button stores the typed
 * text in filtro and rebuilds the tree, while typing only moves the selection to the first
 * matching item. Clicking an item opens Lab for groups in a one-element allow list and shows the
 * lite dialog otherwise. The database opened in onCreate stays open until onDestroy.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pad.med.lite.adapters.LabSelectorExpListAdapter;
import pad.med.lite.adapters.PojoLabSelector;
import pad.med.lite.adapters.PojoLabSelector.PojoLabSelectorItem;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

public class LabSelector extends Activity {
	private DatabaseManager _dbm;
	private Cursor mGroupsCursor;
	private Cursor mItemsCursor;
	/**
	 * Filter text for the category and item queries; it is empty until the search button is
	 * pressed, and fillData and the getNombre/getId/getCat lookups all read it, so their positions
	 * match the displayed tree.
	 */
	private String filtro = "";
	private ExpandableListView elv;
	private LabSelectorExpListAdapter listAdapter;
	private EditText et;
	private Button btn;
	/**
	 * Super-category id from the launching intent; 4 selects the authors layout instead of the
	 * list.
	 */
	private int SuperCat;
	Dialog alert2 = null;
	/**
	 * Tree model bound to elv, replaced wholesale by each fillData call and indexed by group and
	 * child position in the click and expand handlers.
	 */
	private List<PojoLabSelector> mGroupCollection;
	private ExpandableListAdapter mAdapter;
	private ExpandableListView mExpandableListView;
	LinearLayout backGround;
	Dialog dialogLite;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt yields 0 for an absent key, which takes the list branch.
		SuperCat = extras.getInt("cat");
		
		_dbm = new DatabaseManager(this, 1);
		// Kept open for the activity's lifetime because fillData and the lookup methods query on
		// demand; onDestroy closes it.
		_dbm.Open();
		
		
		if(SuperCat!=4){

			setContentView(R.layout.expandablelists);
			
			Button Manual_Biblioteca = (Button) findViewById(R.id.manualbiblioteca);
			Manual_Biblioteca.setVisibility(View.GONE);
			
			getWindow().setSoftInputMode(
	         WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			et = (EditText) findViewById(R.id.search_exp);
			btn = (Button) findViewById(R.id.btn_search_exp);
			elv = (ExpandableListView) findViewById(R.id.expandableListView1);
	
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	
			// The first load uses the empty filter, so every category and item is listed.
			fillData(filtro);
			registerForContextMenu(elv);
			
			
			et.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}
	
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
	
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Only moves the selection and leaves the list unfiltered; each keystroke
					// re-queries the database, and when nothing matches the selection is left
					// unchanged.
					int[] select = getFirstCoincidence(s.toString(),filtro);
					if (select != null)
						elv.setSelectedChild(select[0], select[1], true);
				}
			});
	
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Storing the text in filtro keeps the later position lookups consistent with
					// the rebuilt tree.
					filtro = et.getText().toString();
					fillData(filtro);
				}
			});
	
			elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// Positions index mGroupCollection, which mirrors the adapter built in
					// fillData, so ids come from the in-memory tree rather than a new query.
					final int lab_id = mGroupCollection.get(groupPosition).
							GroupItemCollection.get(childPosition)._id;
					final String lab_name = mGroupCollection.get(groupPosition).
							GroupItemCollection.get(childPosition).nombre;
					final int labsupercat_id = mGroupCollection.get(groupPosition)._id;
					
					boolean result = false;
		
					// Only group id 2 is accessible; for example, a child of group 5 opens the
					// lite dialog instead.
					Integer[] labsupercat = {2};
					boolean exists = containsValue(labsupercat, labsupercat_id);
					
					if (exists)
					{
						result = true;
						
						// Guardar marcador
						_dbm.addUse(Data.LABORATORIO, lab_id, "LABORATORIO"+ " - " + lab_name);
						
						// Lab receives the test id under the "ID" key.
						Intent i = new Intent(LabSelector.this, Lab.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", lab_id);
						i.putExtras(bundle);
						startActivity(i);
						
					} else 
					{
						lite_dialog();
						result = false;
					}
					
					
					// True marks the click as handled; false lets the list apply its default
					// handling.
					return result;
				}
			});
	
			elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		
				public void onGroupExpand(int groupPosition){
					Log.e(getApplicationContext() + "",mGroupCollection.get(groupPosition).nombre
							+ "::: Expanded");
				}
			});
	
			
	
			elv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	
				public void onGroupCollapse(int groupPosition){
					Log.e(getApplicationContext() + "",mGroupCollection.get(groupPosition).nombre
							+ "::: Collapsed");
				}
			});
		}
		else
		{
			// In this branch elv, et and btn stay null, so fillData and the lookup methods must
			// not run.
			setContentView(R.layout.autores);
			
			SharedPreferences prefs = getSharedPreferences(
					PadMedActivity.PREFERENCES_NAME_GENERAL,
					MODE_PRIVATE);
			TextView tv_autores = (TextView) findViewById(R.id.tv_autores);
		}
	}
	
	// FILL THE DATA TREEVIEW
	private void fillData(String filter) {

		// Group rows give the id in column 0 and the name in column 1; each group's item cursor,
		// filtered by the same text, gives the id, name and category in columns 0 to 2.
		mGroupsCursor = _dbm.getLabCats(SuperCat, filter);
		startManagingCursor(mGroupsCursor);
		mGroupsCursor.moveToFirst();

		mGroupCollection = new ArrayList<PojoLabSelector>();

		// The count check makes an empty category result produce an empty list.
		if (mGroupsCursor.getCount() > 0) do {
			PojoLabSelector pa = new PojoLabSelector();
			pa._id = mGroupsCursor.getInt(0);
			pa.nombre = mGroupsCursor.getString(1);



			mItemsCursor = _dbm.getLabItems(mGroupsCursor.getInt(0), filter);
			startManagingCursor(mItemsCursor);
			mItemsCursor.moveToFirst();

			do {
				PojoLabSelectorItem pai = pa.new PojoLabSelectorItem();
				pai._id = mItemsCursor.getInt(0);
				pai.nombre = mItemsCursor.getString(1);
				pai.categoria = mItemsCursor.getString(2);

				pa.GroupItemCollection.add(pai);
			} while (mItemsCursor.moveToNext());

			mGroupCollection.add(pa);
		} while (mGroupsCursor.moveToNext());

		// A new adapter is built on every call, replacing the previous one.
		listAdapter = new LabSelectorExpListAdapter(this, elv,
				mGroupCollection);
		elv.setAdapter(listAdapter);
	}

	/**
	 * Cursor-backed tree adapter whose children query reads the activity's filtro rather than its
	 * own _filter.
	 */
	public class MyExpandableListAdapter extends SimpleCursorTreeAdapter {

		public MyExpandableListAdapter(Cursor cursor, Context context,
				int groupLayout, int childLayout, String[] groupFrom,
				int[] groupTo, String[] childrenFrom, int[] childrenTo,
				String filter) {

			super(context, cursor, groupLayout, groupFrom, groupTo, childLayout,
					childrenFrom, childrenTo);

			_filter = filter;
		}

		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {

			// Given the group, we return a cursor for all the children within
			// that group

			Cursor exercisesCursor;
			// Column 0 of the group row is the category id used to fetch its items.
			exercisesCursor = _dbm.getLabItems(groupCursor.getInt(0), filtro);
			LabSelector.this.startManagingCursor(exercisesCursor);
			return exercisesCursor;
		}

		String _filter;
	}

	/**
	 * Walks the groups (filtered by filtro) and each group's items (filtered by _filter) in order,
	 * returning {groupPosition, childPosition} of the first item whose name starts with str,
	 * ignoring case, or null. Example: with groups A (Hb, Hct) and B (Glu), str "hc" gives {0,1}.
	 * An empty str gives {0,0} when the first group has items.
	 */
	public int[] getFirstCoincidence(String str, String _filter) {
		int[] result = new int[2];

		boolean found = false;

		Cursor groups = _dbm.getLabCats(SuperCat, filtro);
		groups.moveToFirst();

		for (int i = 0; i < groups.getCount() && !found; i++) {
			Cursor childs = _dbm.getLabItems(groups.getInt(0),
					_filter);
			childs.moveToFirst();

			for (int j = 0; j < childs.getCount() && !found; j++) {
				if (childs.getString(1).toLowerCase().startsWith(
						str.toLowerCase())) {
					result[0] = groups.getPosition();
					result[1] = childs.getPosition();

					found = true;
				}

				// Moving is guarded at the last row so the cursor never passes the end; the loop
				// bound ends the iteration.
				if (childs.getPosition() < childs.getCount() - 1)
					childs.moveToNext();
			}
			// These cursors are not managed by the activity, so they are closed here.
			childs.close();

			if (groups.getPosition() < groups.getCount() - 1)
				groups.moveToNext();
		}
		groups.close();

		if (!found)
			result = null;

		return result;
	}

	/**
	 * Re-runs both queries with the current filtro and reads by position, so group and child must
	 * be positions in the displayed tree; no range check is made.
	 */
	public String getNombre(int group, int child) {
		Cursor groups = _dbm.getLabCats(SuperCat, filtro);
		groups.moveToPosition(group);

		Cursor childs = _dbm.getLabItems(groups.getInt(0), filtro);
		childs.moveToPosition(child);

		return childs.getString(1);
	}

	public int getId(int group, int child) {
		Cursor groups = _dbm.getLabCats(SuperCat, filtro);
		groups.moveToPosition(group);

		Cursor childs = _dbm.getLabItems(groups.getInt(0), filtro);
		childs.moveToPosition(child);

		return childs.getInt(0);
	}

	/**
	 * Returns the category id of the group row; child is not used.
	 */
	public int getCat(int group, int child) {
		Cursor groups = _dbm.getLabCats(SuperCat, filtro);
		groups.moveToPosition(group);

		return groups.getInt(0);
	}


	@Override
	public void onDestroy() {
		_dbm.Close();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Cursors are managed only below Honeycomb; on newer releases this does nothing, so cursors
	 * passed here are not tied to the activity lifecycle.
	 */
	@Override
	public void startManagingCursor(Cursor c) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			super.startManagingCursor(c);
	}
	
	public void lite_dialog() {
		dialogLite = new Dialog(this);
		dialogLite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLite.setCanceledOnTouchOutside(false);
		dialogLite.setCancelable(false);
		dialogLite.setContentView(R.layout.dialog_lite);

		TextView tv_message = (TextView) dialogLite
				.findViewById(R.id.tv_message);
		Button bt_buypro = (Button) dialogLite.findViewById(R.id.bt_buypro);
		Button bt_notnow = (Button) dialogLite.findViewById(R.id.bt_notnow);

		tv_message.setText(R.string.not_available);

		bt_buypro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=pad.med.pro"));
				startActivity(intent);
				dialogLite.dismiss();
			}
		});

		bt_notnow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogLite.dismiss();
			}
		});
		dialogLite.show();
	}
	
	/**
	 * Builds a set from arr on each call; with {2}, a target of 2 gives true and 3 gives false,
	 * comparing boxed values by equality.
	 */
	public boolean containsValue(Integer[] arr, Integer targetValue) {
	    Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
	    return set.contains(targetValue);
	}
	
	/**
	 * Builds a scrolling alert with a favourites button and a notes button. alert2 is assigned
	 * before show, so the button handlers can dismiss it.
	 */
	private void createMenu(final int id_lab, final String nombre_lab,final int id_cat) {
		if (nombre_lab != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(nombre_lab);

			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);

			ScrollView scv = new ScrollView(this);

			LinearLayout ll2 = new LinearLayout(this);
			ll2.setOrientation(LinearLayout.VERTICAL);

			Button bt_favoritos = new Button(this);
			bt_favoritos.setText("Añadir a Favoritos");
			ll2.addView(bt_favoritos);

			bt_favoritos.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					alert2.dismiss();

						_dbm.addFavorito(Data.LABORATORIO, id_lab, "LABORATORIO" + " - "
								+ nombre_lab);
					// Crouton shows the confirmation inside this activity.
					Crouton.showText(LabSelector.this,
							R.string.lab_added_to_fav, Style.CONFIRM);
				}
			});

			Button bt_notas = new Button(this);
			
			// A result other than -1 means a note already exists, and Notas is opened with the lab
			// id as ID.
			if (_dbm.checkIfNoteExist(Data.LABORATORIO,id_lab)!=-1) {
				bt_notas.setText("Ver Nota");				
				bt_notas.setOnClickListener(new OnClickListener() {

					public void onClick(View arg0) {
						alert2.dismiss();
						_dbm.createNote(Data.LABORATORIO, id_cat,
								id_lab, "", nombre_lab);

						Intent i = new Intent(LabSelector.this, Notas.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", id_lab);
						i.putExtras(bundle);
						startActivity(i);

					}
				});
			} else {
				bt_notas.setText("Añadir Nota");				
				bt_notas.setOnClickListener(new OnClickListener() {

					public void onClick(View arg0) {
						alert2.dismiss();
						// The id returned by createNote goes as ID, together with IDTIPO, IDELE
						// and EDIT set to 1.
						int ids = _dbm.createNote(Data.ALGORITMOS, id_cat,
								id_lab, "", nombre_lab);

						Intent i = new Intent(LabSelector.this, Notas.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", ids);
						bundle.putInt("IDTIPO", Data.LABORATORIO);
						bundle.putInt("IDELE", id_lab);
						bundle.putInt("EDIT", 1);
						i.putExtras(bundle);
						startActivity(i);
					}
				});
			}			

			ll2.addView(bt_notas);

			scv.addView(ll2);
			ll.addView(scv);

			alert.setView(ll);

			alert2 = alert.create();
			//show menu
			alert2.show();
		}
	}
}
