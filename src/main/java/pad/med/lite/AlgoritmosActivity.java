/*
 * Shows algorithms grouped by category in an expandable list read from AlgoritmosDataBase. It
 * opens an algorithm, or offers a favourites and notes menu, only for the ids in a fixed lite
 * list; every other id gets an upgrade dialog. fillData copies every category and its items into
 * PojoAlgoritmo objects that back AlgoritmosExpListAdapter, and the click listeners look items up
 * in that same mGroupCollection by group and child position. DatabaseManager records uses,
 * favourites and notes; it is closed when an algorithm is opened and reopened in onResume. The
 * date-check helpers keep their result in a private preferences file.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

import pad.med.lite.adapters.AlgoritmosExpListAdapter;
import pad.med.lite.adapters.PojoAlgoritmo;
import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

/**
 * Expandable list of algorithms grouped by category. Only some algorithms are
 * available in the lite version; the rest show a dialog offering the pro
 * version.
 */

public class AlgoritmosActivity extends Activity {
	/** Group cursor. */
	private Cursor mGroupsCursor;

	/** Items cursor. */
	private Cursor mItemsCursor;

	private EditText et;

	private Button btn;

	private DatabaseManager dbm;
	Dialog dialogLite;

	/**
	 * Built by fillData. Its group and child positions match the adapter's, which every listener
	 * relies on when indexing it.
	 */
	private List<PojoAlgoritmo> mGroupCollection;
	private ExpandableListAdapter mAdapter;
	private ExpandableListView mExpandableListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.algoritmos);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		elv = (ExpandableListView) findViewById(R.id.algoritmosView);
		et = (EditText) findViewById(R.id.search_exp);
		btn = (Button) findViewById(R.id.btn_search_exp);

		// pdf is used again only in onDestroy, where deleteFromSd is called on it.
		pdf = new ArchivoAsset(Data.ALGORITMOS, "NOEXISTE", this);

		// se inicializa la base de datos
		adb = new AlgoritmosDataBase(this);
		// The algorithms database must be open before fillData, which queries it for categories
		// and items.
		adb.openDataBase();

		dbm = new DatabaseManager(this, 1);
		dbm.Open();

		// Builds mGroupCollection and sets the adapter, so the positions the listeners below
		// receive index into it.
		fillData(filtro);

		registerForContextMenu(elv);

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					final int groupPosition, final int childPosition,
					long index) {
				// Group and child positions come straight from the list, so they index
				// mGroupCollection the same way the adapter does.
				final int alg_id = mGroupCollection.get(groupPosition).GroupItemCollection
						.get(childPosition)._id;
				final String alg_name = mGroupCollection.get(groupPosition).GroupItemCollection
						.get(childPosition)._name;
				final String alg_pdf = mGroupCollection.get(groupPosition).GroupItemCollection
						.get(childPosition)._pdf;

				// check if the algoritm selected was fully available
				Integer[] algoritmos_lite = new Integer[] { 5, 19 };
				// Only ids in algoritmos_lite open. For example, id 19 opens the viewer, while id
				// 7 falls through to the upgrade dialog.
				boolean exists = containsValue(algoritmos_lite, alg_id);

				if (exists) {

					dbm.addUse(Data.ALGORITMOS, alg_id, "ALGORITMO - "
							+ alg_name);
					// The manager is closed before leaving the screen, and onResume reopens it
					// when the user comes back.
					dbm.Close();

					Intent intent = new Intent(AlgoritmosActivity.this,
							ApartadoOptimized.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ID", alg_id);
					// TYPE 99 makes ApartadoOptimized show the algorithm image instead of protocol
					// HTML. It looks the image up by ID and shows ALGORITMO as the title.
					bundle.putInt("TYPE", 99);
					bundle.putString("NAME", alg_pdf);
					bundle.putString("ALGORITMO", alg_name);
					intent.putExtras(bundle);

					startActivity(intent);
				} else {
					// pro needed
					lite_dialog();
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});

		elv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id given to a long-click listener on an ExpandableListView is a packed
				// position, so its type tells child rows from group headers.
				int type = ExpandableListView.getPackedPositionType(id);
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					// The flat row position is converted to a packed position so the group and
					// child indexes can be extracted from it.
					long pos = ((ExpandableListView) parent)
							.getExpandableListPosition(position);

					final int groupPosition = ExpandableListView
							.getPackedPositionGroup(pos);
					final int childPosition = ExpandableListView
							.getPackedPositionChild(pos);
					final int cat_id = mGroupCollection.get(groupPosition)._id;
					final String cat_name = mGroupCollection
							.get(groupPosition)._cat;
					final int alg_id = mGroupCollection.get(groupPosition).GroupItemCollection
							.get(childPosition)._id;
					final String alg_name = mGroupCollection.get(groupPosition).GroupItemCollection
							.get(childPosition)._name;
					final String alg_pdf = mGroupCollection.get(groupPosition).GroupItemCollection
							.get(childPosition)._pdf;
					// check if the algoritm selected was fully available
					Integer[] algoritmos_lite = new Integer[] { 5, 19 };
					boolean exists = containsValue(algoritmos_lite, alg_id);

					if (exists) {

						createMenu(alg_id, alg_name, cat_id);

					} else {
						// pro needed
						lite_dialog();
					}

					return true; // true if we consumed the click, false if not

				} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					// No support for group being a child yet, but this is where
					// you would insert.

					return false;
				} else {
					// null item; we don't consume the click
					return false;
				}
			}
		});
		// para listener de grupo expand
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int position) {
				// The tag is the application context's string form, and the message is the
				// category name.
				Log.e(AlgoritmosActivity.this.getApplicationContext() + "",
						(mGroupCollection.get(position))._cat + "::: Expanded");
			}
		});

		// para listener de grupo colapsed
		elv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int position) {
				Log.e(AlgoritmosActivity.this.getApplicationContext() + "",
						(mGroupCollection.get(position))._cat + "::: Collapsed");
			}
		});

	}

	/** Fill data. */
	private void fillData(String filter) {

		// Get all of the categories from the database and create the item list
		mGroupsCursor = adb.getCategorias();
		// The cursor is managed by the activity only below API level 11 (see startManagingCursor);
		// otherwise onDestroy closes it.
		startManagingCursor(mGroupsCursor);
		mGroupsCursor.moveToFirst();

		mGroupCollection = new ArrayList<PojoAlgoritmo>();
		
		// The do/while reads the current row before testing moveToNext. It therefore expects at
		// least one category, and the inner loop expects at least one item per category.
		do {
			PojoAlgoritmo pa = new PojoAlgoritmo();
			// Column 0 is the category id and column 1 its name; the id is also used to query that
			// category's items.
			pa._id = mGroupsCursor.getInt(0);
			pa._cat = mGroupsCursor.getString(1);

			// fill the child items
			mItemsCursor = adb.getItems(mGroupsCursor.getInt(0));
			mItemsCursor.moveToFirst();
			// now populate the item collection
			do {
				PojoAlgoritmo.PojoAlgoritmoItem pai = pa.new PojoAlgoritmoItem();
				pai._id = mItemsCursor.getInt(0);
				pai._name = mItemsCursor.getString(1);
				// Item columns are read by position as id, name and pdf, which are the fields the
				// click listeners pass on.
				pai._pdf = mItemsCursor.getString(2);
				pa.GroupItemCollection.add(pai);
			} while (mItemsCursor.moveToNext());
			// Each item cursor is closed as soon as its rows are copied, so only the groups cursor
			// stays open.
			mItemsCursor.close();

			// add the group object for array adapter provider
			mGroupCollection.add(pa);

		} while (mGroupsCursor.moveToNext());

		listAdapter = new AlgoritmosExpListAdapter(this, elv, mGroupCollection);
		elv.setAdapter(listAdapter);

	}

	private ExpandableListView elv;
	private ArchivoAsset pdf;

	private AlgoritmosDataBase adb;
	private AlgoritmosExpListAdapter listAdapter;

	/**
	 * Returns the items of the group whose id is in column 0 of groupCursor; whether the activity
	 * manages it depends on the API level, as in startManagingCursor.
	 */
	protected Cursor getChildrenCursor(final Cursor groupCursor) {
		// Given the group, we return a cursor for all the children within that
		// group
		Cursor exercisesCursor = adb.getItems(groupCursor.getInt(0));
		startManagingCursor(exercisesCursor);
		return exercisesCursor;
	}

	private String filtro = "";

	@Override
	public void onResume() {
		super.onResume();

		if (dbm != null) {
			// Reopens the manager that the child click closed before starting the viewer; on first
			// start this repeats the Open from onCreate.
			dbm.Open();
		}
	}

	@Override
	public void onDestroy() {
		// Pending croutons are cancelled so none outlive the activity.
		Crouton.cancelAllCroutons();
		pdf.deleteFromSd();
		adb.close();
		dbm.Close();
		// Only the groups cursor is closed here; fillData closes each item cursor once read.
		if (!mGroupsCursor.isClosed()) {
			mGroupsCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Holds the dialog built by createMenu so its button listeners can dismiss it; each call
	 * replaces it.
	 */
	Dialog alert2 = null;

	private void createMenu(int id, final String nombre_proto, final int id_cat) {

		// Nothing is shown when the name is null.
		if (null != nombre_proto) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(nombre_proto);

			// create scroolview
			LinearLayout container = new LinearLayout(this);
			container.setOrientation(LinearLayout.VERTICAL);
			ScrollView scv = new ScrollView(this);

			LinearLayout container2 = new LinearLayout(this);
			container2.setOrientation(LinearLayout.VERTICAL);

			Button bt_favoritos = new Button(this);
			bt_favoritos.setText("Añadir a Favoritos");
			container2.addView(bt_favoritos);
			bt_favoritos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alert2.dismiss();
					dbm.addFavorito(Data.ALGORITMOS, id, "ALGORITMO - "
							+ nombre_proto);
					Crouton.showText(AlgoritmosActivity.this,
							R.string.protocolo_added_to_fav, Style.CONFIRM);
				}
			});

			Button bt_notas = new Button(this);

			// -1 means no note exists for this algorithm; any other value is the note id passed to
			// Notas.
			final int id_nota = dbm.checkIfNoteExist(Data.ALGORITMOS, id);

			if (id_nota != -1) {
				bt_notas.setText("Ver Nota");
				bt_notas.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alert2.dismiss();
						Intent i = new Intent(AlgoritmosActivity.this,
								Notas.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", id_nota);
						bundle.putInt("IDTIPO", Data.ALGORITMOS);
						bundle.putInt("IDELE", id);
						i.putExtras(bundle);
						startActivity(i);
					}

				});
			} else {
				bt_notas.setText("Añadir Nota");
				bt_notas.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alert2.dismiss();
						// A note with empty text is created first so Notas receives a real id, and
						// EDIT is set to 1.
						int ids = dbm.createNote(Data.ALGORITMOS, id_cat,
								id, "", nombre_proto);
						Intent i = new Intent(AlgoritmosActivity.this,
								Notas.class);
						Bundle bundle = new Bundle();
						bundle.putInt("ID", ids);
						bundle.putInt("IDTIPO", Data.ALGORITMOS);
						bundle.putInt("IDELE", id);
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
			// alert2 is assigned before show, so it is set by the time either button can be
			// pressed.
			alert2 = alert.create();
			alert2.show();
		}
	}

	/**
	 * Compares the current time against a fixed cutoff built with GregorianCalendar, whose month
	 * field is zero-based. Once now is past the cutoff, the preference invalid is stored as true
	 * and false is returned; otherwise true is returned and nothing is written.
	 */
	public boolean checkValidDate() {
		boolean valid = true;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
				Locale.getDefault());
		Date toc = Calendar.getInstance().getTime();
		Calendar cal = new GregorianCalendar(2013, 5, 30);
		Date june30 = cal.getTime();

		String todayAsString = sdf.format(toc);
		String datetxt2 = sdf.format(june30);
		boolean comparision = june30.before(toc);
		if (comparision) {// toc is exceeds the maximum allowed date define by
							// us
			valid = false;

			SharedPreferences dateSettings = this.getSharedPreferences(
					"PADMED-DETECT-INVALID-DATE", MODE_PRIVATE);
			SharedPreferences.Editor ed = dateSettings.edit();
			ed.putBoolean("invalid", true);
			// commit writes synchronously, so validPreferenceDate sees the flag at once.
			ed.commit();
		}
		return valid;
	}

	// shows a non-cancelable message and closes the activity when accepted
	public void showAlertWithMessage(String mesj) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(mesj);
		dialog.setCancelable(false);
		dialog.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						AlgoritmosActivity.this.finish();
					}
				});
		dialog.show();

	}

	/**
	 * Returns the stored invalid flag, so true means checkValidDate once found the date past its
	 * cutoff; it is false if that never happened.
	 */
	public boolean validPreferenceDate() {
		SharedPreferences dateSettings = this.getSharedPreferences(
				"PADMED-DETECT-INVALID-DATE", MODE_PRIVATE);
		boolean isValidDate = dateSettings.getBoolean("invalid", false);

		return isValidDate;
	}

	@SuppressWarnings("deprecation")
	public void startManagingCursor(Cursor c) {
		// cursors are only managed by the activity below api-level 11
		// ( 3.0 Honeycomb )
		if (Build.VERSION.SDK_INT < 11) {
			super.startManagingCursor(c);
		}
	}

	// ALGORITMOS ADAPTER
	public class AlgoritmosAdapter extends SimpleCursorTreeAdapter {

		String _filter;

		public AlgoritmosAdapter(Cursor cursor, Context context,
				int groupLayout, int childLayout, String[] groupFrom,
				int[] groupTo, String[] childrenFrom, int[] childrenTo,
				String filter) {
			super(context, cursor, groupLayout, groupFrom, groupTo,
					childLayout, childrenFrom, childrenTo);
			_filter = filter;
		}

		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			// Given the group, we return a cursor for all the children within
			// that group
			Cursor exercisesCursor = adb.getItems(groupCursor.getInt(0));
			startManagingCursor(exercisesCursor);
			return exercisesCursor;
		}
	}

	LinearLayout backGround;

	/**
	 * Builds a new non-cancelable upgrade dialog on each call; only its two buttons close it.
	 */
	public void lite_dialog() {
		// custom dialog
		dialogLite = new Dialog(AlgoritmosActivity.this);
		dialogLite.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLite.setCanceledOnTouchOutside(false);
		dialogLite.setCancelable(false);
		dialogLite.setContentView(R.layout.dialog_lite);

		TextView tv_message = (TextView) dialogLite
				.findViewById(R.id.tv_message);
		Button bt_buypro = (Button) dialogLite.findViewById(R.id.bt_buypro);
		Button bt_notnow = (Button) dialogLite.findViewById(R.id.bt_notnow);
		tv_message.setText(R.string.not_available);

		bt_buypro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the store listing through the market: URI scheme.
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
	
	/**
	 * Autoboxes the target and checks it against a HashSet built from the array. With {5, 19}, a
	 * target of 5 gives true and 6 gives false.
	 */
	public boolean containsValue(Integer[] arr, Integer targetValue) {
	    Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
	    return set.contains(targetValue);
	}
}
