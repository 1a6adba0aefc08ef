/*
 * Runs read queries against a prebuilt protocols SQLite database whose file is prepared by
 * ProtocolosDataBase. The constructor builds the helper. Open asks the helper to open the file and
 * keeps the resulting handle in db, and every query method then reads through that shared handle,
 * so Open must run before any query and Close ends its use. Table names are built from
 * Data.types[type], with the suffix _cat for categories and _apartados for sections. Five of the
 * query methods retry once on failure by reopening the file read-write from the app files
 * directory and replacing db with that handle.
 */
package pad.med.lite.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import pad.med.lite.PadMedActivity;

public class ProtocolosDBManager {
	/**
	 * Same file name as in ProtocolosDataBase, so the retry paths open DB_PATH+DB_NAME, the very
	 * file that helper copies and opens.
	 */
	private static String DB_NAME="protocolos_26052015.sqlite";
	private static int DATABASE_VERSION = 20150324;
	private String DB_PATH;

	private Context context;
	private SQLiteDatabase db;
	private ProtocolosDataBase dbHelper;
	
	
	
	/**
	 * The version argument is not passed on; the helper receives DATABASE_VERSION instead. DB_PATH
	 * ends with a slash so that DB_PATH+DB_NAME forms the full file path.
	 */
	public ProtocolosDBManager(Context context,int version) {
		this.setContext(context);
		this.dbHelper= new ProtocolosDataBase(context,DB_NAME,null,DATABASE_VERSION);
		DB_PATH = this.context.getFilesDir().getPath()+"/";
	}
	
	/**
	 * The helper's handle can be null if it could neither open nor copy the file. In the retrying
	 * methods a null db throws inside the try and leads to the read-write reopen.
	 */
	public SQLiteDatabase Open() {
		dbHelper.openDataBase();
		db = dbHelper.getDB();
		return getDb();
	}
	
	/**
	 * Closes whichever handle db holds now, which may be one a retry opened, and then the helper;
	 * db must be non-null here.
	 */
	public void Close() {
		db.close();
		dbHelper.close();		
	}
	
	// Devuelve un Cursor con todas las categorias del tipo indicado
	public Cursor getCategorias(int type, String filter) {
		// The query has no placeholders, so selectionArgs stays empty and filter is not used.
		String sql = "SELECT _id, nombre  FROM " +  Data.types[type] + "_cat " + 
				"ORDER BY pos" ;
		Cursor c = null;
		if(PadMedActivity.DEBUG) Log.i("PADMED", "PROTOCOLOS DATA BASE getCategorias");
		String[] selectionArgs = new String[]{};
		try {
			c=db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			
			// Any failure, including a null db, reopens the file read-write and retries once. The
			// new handle replaces db for later calls, and a second failure propagates to the
			// caller.
			if(PadMedActivity.DEBUG) Log.d("PADMED", "PROTOCOLOS DATA BASE getCategorias");
			db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			selectionArgs = new String[]{};
			c=db.rawQuery(sql, selectionArgs);
		}
		return c;
	}

	// Devuelve un Cursor con los elementos de la categoria cuyo nombre contiene el filtro
	public Cursor getItems(int type, int categoria, String filter) {
		String sql;
		// MEDCALC rows get a literal blank archivo column so both branches return the same four
		// columns: _id, archivo, categoria and nombre.
		if (type != Data.MEDCALC) {
			sql = "SELECT _id, archivo, categoria, nombre  FROM " + Data.types[type] + " WHERE categoria=? "
					+ " AND LOWER(nombre) LIKE ? "
					+ "ORDER BY pos";
		} else {
			sql = "SELECT _id, ' ' AS 'archivo', categoria, nombre  FROM " + Data.types[type] + " WHERE categoria=? "
					+ "AND LOWER(nombre) LIKE ? "
				+ "ORDER BY pos";
		}
		Cursor c = null;
		// The filter is wrapped in % wildcards and matched against LOWER(nombre), but the filter
		// itself is not lowered. For example, "asma" matches "Asma aguda" while "Asma" would not.
		// An empty filter gives "%%", which matches every item of the category.
		String[] selectionArgs = new String[]{categoria+"", "%" + filter + "%"};
		try {
			c=db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			
			if(PadMedActivity.DEBUG) Log.d("PADMED", "PROTOCOLOS DATA BASE getItems");
			db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			selectionArgs = new String[]{categoria+"", "%" + filter + "%"};
			c=db.rawQuery(sql, selectionArgs);
		}
		return c;
		
	}
	
	//Consigue el nombre del archivo para la id indicada
	public String getFileName(int type, int id) {
		Cursor c = null;
		String[] selectionArgs = new String[]{id+""};
		c = db.rawQuery("SELECT archivo FROM " + Data.types[type] + " WHERE _id=?", selectionArgs);
		// Assumes a matching row exists; with no match, moveToFirst returns false and getString
		// throws.
		c.moveToFirst();
		return c.getString(0);
	}

	public Cursor getApartados(int type, int id) {
		// Selects the sections belonging to element id, ordered by pos.
		String sql = "SELECT _id, nombre FROM " + Data.types[type] + "_apartados " +
				"WHERE elemento=" + id + " ORDER BY pos";
		Cursor c = null;
		if(PadMedActivity.DEBUG) Log.i("PADMED", "PROTOCOLOS DATA BASE getApartados");
		String[] selectionArgs = new String[]{};
		try {
			c=db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			
			if(PadMedActivity.DEBUG) Log.d("PADMED", "PROTOCOLOS DATA BASE getApartados");
			db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			selectionArgs = new String[]{};
			c=db.rawQuery(sql, selectionArgs);
		}
		return c;
	}

	public String getApartadoName(int type, int id) {
		Cursor c = null;
		if(PadMedActivity.DEBUG) Log.i("PADMED", "PROTOCOLOS DATA BASE getApartadoName");
		String sql = "SELECT nombre FROM " + Data.types[type] + "_apartados WHERE _id=" + id;
		String[] selectionArgs = new String[]{};
		try {
			c=db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			
			if(PadMedActivity.DEBUG) Log.d("PADMED", "PROTOCOLOS DATA BASE getApartadoName");
			db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			selectionArgs = new String[]{};
			c=db.rawQuery(sql, selectionArgs);
		}
		
		String nombre;
		// Only the first row is read, and the cursor is closed here because only the string leaves
		// the method.
		c.moveToFirst();
		nombre=c.getString(0);
		c.close();
		return nombre;
	}

	public String getApartadoContent(int type, int id) {
		Cursor c = null;
		if(PadMedActivity.DEBUG) Log.i("PADMED", "PROTOCOLOS DATA BASE getApartadoContent");
		String sql = "SELECT contenido FROM " + Data.types[type] + "_apartados WHERE _id=" + id;
		String[] selectionArgs = new String[]{};
		
		try {
			c=db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			
			if(PadMedActivity.DEBUG) Log.d("PADMED", "PROTOCOLOS DATA BASE getApartadoContent");
			db = SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			selectionArgs = new String[]{};
			c=db.rawQuery(sql, selectionArgs);
		}
		c.moveToFirst();
		return c.getString(0);
	}

	public String getName(int type, int id) {
		Cursor c = null;
		String[] selectionArgs = new String[]{id+""};
		c = db.rawQuery("SELECT nombre FROM " + Data.types[type] + " WHERE _id=?", selectionArgs);
		String name=null;
		if(c!=null) {	
			c.moveToFirst();
			name=c.getString(0);
		}
		
		return name;
	}
	
	public int comprobarAlgoritmo(int idProtocolo){ // DEVUELVE un 0 si el campo "archivo" es nulo, en caso contrario, devuelve el numero de algoritmo que hay en archivo.
		Cursor c = null;
		String[] selectionArgs = new String[]{idProtocolo+""};
		// Always reads the protocolos table, whatever the type. The Log.e dump on the next line
		// runs on every call, not only in debug.
		c = db.rawQuery("SELECT archivo FROM protocolos WHERE _id=?", selectionArgs);
		c.moveToFirst();
		Log.e("CURSOOOOOOOOOR", DatabaseUtils.dumpCursorToString(c));
		// The null test uses getString, so a NULL archivo yields 0; otherwise getInt reads the
		// value, e.g. archivo 3 returns 3.
		return c.getString(c.getColumnIndex("archivo"))!=null? c.getInt(c.getColumnIndex("archivo")):0;
		
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setDbHelper(ProtocolosDataBase dbHelper) {
		this.dbHelper = dbHelper;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	public Context getContext() {
		return context;
	}

	public ProtocolosDataBase getDbHelper() {
		return dbHelper;
	}

	public SQLiteDatabase getDb() {
		return db;
	}	

}
