/*
 * Wraps the app's SQLite database file, opened through a DataBase helper, and answers its queries:
 * item and category lists per content type, search, use counts and favourites, calculator
 * parameters, saved web links, notes, library documents and the two-level laboratory data. Open()
 * must run first so that _db holds a writable handle; the other methods read and write through
 * that shared field. Many reads catch a failed query, reopen the file at DB_PATH read-write,
 * replace _db and retry once, so later calls also use the new handle. Table names come from
 * Data.types and Data.cats indexed by the type code, and many results are wrapped straight into
 * SimpleCursorAdapters for list and spinner views.
 */
package pad.med.lite.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.SimpleCursorAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

/**
 * One instance holds the Context used for assets and adapters, the helper that owns the database
 * file, and the live handle that every query goes through.
 */
public class DatabaseManager {
	

	/**
	 * Given to the DataBase helper as its schema version, both in the constructor and when
	 * LibraryCategories rebuilds the helper, so both helpers see the same version.
	 */
	private static int DATABASE_VERSION = 20150526;
	
	/**
	 * Helper that opens the database; Open() asks it for the writable handle, and
	 * LibraryCategories replaces it after restoring the file.
	 */
	private DataBase _dbh;
	/**
	 * Supplies the assets for copyDataBase and the context for every SimpleCursorAdapter built
	 * here.
	 */
	private Context _c;
    /**
     * Shared live handle used by every query; it stays null until Open() or setDb() runs, and the
     * retry paths overwrite it with a freshly opened handle.
     */
    private SQLiteDatabase _db;
    /**
     * Absolute path of the database file, used by the reopen-and-retry paths and as the target of
     * copyDataBase.
     */
    private String DB_PATH = "";
    /**
     * Helper for the drug favourites; getFavoritos and getFavoritosDatosCursor replace it with a
     * newly opened instance on each call.
     */
    private FarmacosDataBase farmacos_helper;
	
	/**
	 * Only builds the helper and the path; no handle is open until Open() is called.
	 */
	public DatabaseManager(Context c, int version){
		setContext(c); 
		// The file name PADMED is the same name given to the helper on the next line and the same
		// asset name copyDataBase reads, so all three refer to one database.
		DB_PATH = c.getApplicationInfo().dataDir + "/databases/" + "PADMED";
		_dbh = new DataBase(c, "PADMED", null, DATABASE_VERSION);
    }
	public void setContext(Context c){
		this._c = c;
	}

    public void setDbHelper(DataBase dbh){
        this._dbh = dbh;
    }
    public void setDb(SQLiteDatabase db){
        this._db = db;
    }
	
	public Context getContext(){
		return this._c;
	}
    public DataBase getDbHelper(){
        return this._dbh;
    }
    public SQLiteDatabase getDb(){
        return this._db;
    }	
	
	/**
	 * Must be called before any query method, since those dereference _db directly.
	 */
	public SQLiteDatabase Open() {
		if (PadMedActivity.DEBUG) {
			Log.d("PADMED", "EN EL OPEN DE DBMANAGER");
		}
        // getWritableDatabase on a SQLiteOpenHelper creates or upgrades the file when needed, so
        // the first Open() may run the helper's create or upgrade code.
        _db = _dbh.getWritableDatabase();
        return getDb();
    }
	
    /**
     * Closes only the handle; the helper stays set, so a later Open() obtains a new handle from
     * it.
     */
    public void Close(){
        _db.close();
    }

    /**
     * Returns every row of the type's item table with columns _id, archivo, categoria and nombre;
     * order is pasted verbatim after ORDER BY, so it must be a valid SQL ordering expression such
     * as "_id ASC". If the query throws, the identical query is run once more on the same handle
     * and a second exception reaches the caller.
     */
    public Cursor get(int type, String order){
        Cursor c;
        try{
            String[] args = new String[] {};
            c = _db.rawQuery("SELECT _id, archivo, categoria, nombre "+
                    " FROM " + Data.types[type] + " ORDER BY " + order, args);
        }catch(Exception err){
            String[] args = new String[] {};
            c = _db.rawQuery("SELECT _id, archivo, categoria, nombre "+
                    " FROM " + Data.types[type] + " ORDER BY " + order, args);
        }
        return c;
    }
    
    /**
     * Counts the rows of the type's category table, named by appending _cat to the item table
     * name.
     */
    public int getCountCats(int type){
    	String[] args = new String[] {};
        Cursor c;
    	try{
    		c = _db.rawQuery("SELECT COUNT(_id) FROM "+Data.types[type]+"_cat", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery("SELECT COUNT(_id) FROM "+Data.types[type]+"_cat", args);
    	}
        // COUNT always yields exactly one row, so moving to the first row never fails here, and an
        // empty table gives 0.
        c.moveToFirst();
        
    	return c.getInt(0);
    }
    
    /**
     * Counts the items whose categoria column equals the given category id; the id is bound as a
     * string argument.
     */
    public int getCountCatsItems(int type, int id){
    	String[] args = new String[] {id+""};
        Cursor c = _db.rawQuery("SELECT COUNT(_id) FROM " + Data.types[type] +
                " WHERE categoria=?", args);
        c.moveToFirst();

    	return c.getInt(0);
    }  
    
    
    public String getCatName(int type, int id){
    	String[] args = new String[] {id+""};
    	Cursor c = _db.rawQuery("SELECT nombre FROM " + Data.types[type]+ "_cat WHERE _id=?", args);
        // With no matching row the cursor has no first row, and reading column 0 then throws; the
        // same holds for every single-value getter in this class.
        c.moveToFirst();
        return c.getString(0);
    }
    
    public String getName(int type, int id){
    	String[] args = new String[] {id+""};
    	Cursor c = _db.rawQuery("SELECT nombre FROM " + Data.types[type]+ " WHERE _id=?", args);
        c.moveToFirst();
        return c.getString(0);
    }  
    
    /**
     * Counts rows for categories 1 through the category count only, so items in categories whose
     * ids fall outside that range are not included. Example: 2 categories holding 3 and 1 items
     * give 3 + 1 + 2 = 6.
     */
    public int getTotalItems(int type){
    	int n = 0;
    	int nCats = getCountCats(type);
    	
    	for(int i=1; i<=nCats; i++){
    		n += getCountCatsItems(type, i);
    	}
    	
    	return n+nCats; //Items en categorias + num de cats
    }
    
    public String getFileName(int type, int id){
    	String[] args = new String[] {id+""};
        Cursor c = _db.rawQuery("SELECT archivo FROM " + Data.types[type] +
                " WHERE _id=?", args);
        c.moveToFirst();

    	return c.getString(0);
    }

    /**
     * Builds a flat flag array for a grouped list: true marks a category header slot, false an
     * item slot. Example: category 1 with 2 items and category 2 with 1 item gives [true, false,
     * false, true, false], whose length matches getTotalItems.
     */
    public boolean[] getStates(int type){
    	boolean[] states = new boolean[getTotalItems(type)];
    	
    	int n = 0;

    	// Both loop limits are queried again on every pass, so each iteration runs a COUNT query.
    	for(int i=1; i<=getCountCats(type); i++){
    		states[n] = true;
    		n++;
    		
    		for(int j=0; j<getCountCatsItems(type, i);j++){
    			states[n] = false;
    			n++;
    		}
    	}
    	
    	return states;
    }
    
    /**
     * Pairs with getStates to give each slot of the grouped list its id: header slots get the
     * category number 1, 2, 3 in turn, and item slots take successive _id values from the item
     * table read in ascending _id order. With the example from getStates and item ids 4, 7, 9 the
     * result is [1, 4, 7, 2, 9].
     */
    public int[] getIds(int type){
    	int[] ids = new int[getTotalItems(type)];
    	boolean states[] = getStates(type);
    	int nCats = 1;
    	Cursor items = get(type, "_id ASC");
    	items.moveToFirst();	
    	
    	for(int i=0; i<ids.length; i++){
    		if(states[i]){
    			ids[i] = nCats;
    			nCats++;
    		}
    		else{
    			ids[i] = items.getInt(0);
    			// The cursor never moves past its last row, so if there are more item slots than
    			// rows, the remaining slots all repeat the last row's _id.
    			if(items.getPosition()<items.getCount()-1) items.moveToNext();
    		}
    	}
    	
    	return ids;
    }
    /**
     * Joins each item to its category through item.categoria = category._id and renames the
     * category name column to categoria, so the list shows the item name as title and the category
     * name as subtitle.
     */
    public SimpleCursorAdapter getAdp(int type, String order){
    	Cursor c;
    	String[] args = new String[] {};
        String sql;
    	if(type!=Data.MEDCALC) sql = "SELECT " + Data.types[type] + "._id, archivo, " + Data.types[type] + ".nombre 'nombre' , " + Data.cats[type] + ".nombre 'categoria' FROM ";
    	else sql = "SELECT " + Data.types[type] + "._id, " + Data.types[type] + ".nombre 'nombre' , " + Data.cats[type] + ".nombre 'categoria' FROM ";
    	sql += Data.types[type] + ", " + Data.cats[type] + " WHERE " + Data.types[type] + ".categoria=" + Data.cats[type] + "._id ORDER BY " + order;
    	
    	try{
    		c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery(sql, args);
    	}

    	// SimpleCursorAdapter binds the from columns to the view ids pairwise: categoria goes to
    	// the subtitle view and nombre to the title view.
    	String[] arg = new String[]{"categoria", "nombre", "_id"};
    	return new SimpleCursorAdapter(_c,R.layout.listview,c,arg,new int[] {R.id.subtitle, R.id.title});
    }  

    /**
     * Same join and columns as getAdp, narrowed to items whose lowercased name contains the filter
     * as a substring.
     */
    public SimpleCursorAdapter searchAdp(int type, String order, String filter){
    	Cursor c;
    	// The filter is bound as a LIKE pattern between % wildcards; an empty filter becomes "%%"
    	// and matches every non-null name.
    	String[] args = new String[] {"%"+filter+"%"};
        String sql;
    	if(type!=Data.MEDCALC) sql = "SELECT " + Data.types[type] + "._id, archivo, " + Data.types[type] + ".nombre 'nombre' , " + Data.cats[type] + ".nombre 'categoria' FROM ";
    	else sql = "SELECT " + Data.types[type] + "._id, " + Data.types[type] + ".nombre 'nombre' , " + Data.cats[type] + ".nombre 'categoria' FROM ";
    	sql += Data.types[type] + ", " + Data.cats[type] + " WHERE " + Data.types[type] + ".categoria=" + Data.cats[type] + "._id";
    	// Only the stored name is lowercased, so the filter is compared as given.
    	sql += " AND LOWER("+Data.types[type]+".nombre) LIKE ?";
    	sql += " ORDER BY " + order;
    	
    	try{
    		c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery(sql, args);
    	}

    	String[] arg = new String[]{"categoria", "nombre", "_id"};
    	return new SimpleCursorAdapter(_c,R.layout.listview,c,arg,new int[] {R.id.subtitle, R.id.title});
    }     
    
    /**
     * Add an element to the most used category or increment the number of uses. 
     * @param type
     * @param id
     */
    public void addUse(int type, int id, String name){
    	Cursor c;
    	String[] args = new String[] {""+type, ""+id};
    	
    	try{
    		// One favoritos_uso row per pair of type and id holds its use count.
    		c = _db.rawQuery("SELECT * FROM favoritos_uso WHERE tipo=? AND id=?", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery("SELECT * FROM favoritos_uso WHERE tipo=? AND id=?", args);
    	}
    
    	// The first use of an element inserts it with frecuencia 1; each later call adds one, so
    	// the third call leaves frecuencia at 3.
    	if(c.getCount()==0){
    		// The type and id are concatenated as integers, while the name is bound as a parameter
    		// so quotes in it cannot break the statement.
    		_db.execSQL("INSERT INTO favoritos_uso(frecuencia, tipo, id, name) VALUES (1" + 
    	" , " + type + " , " + id + ", ?)", new Object[] {name});
            if(PadMedActivity.DEBUG) Log.w("PADMED", "HA ENTRADO AQUI CON NAME->"+name);
    	} else {
    		_db.execSQL("UPDATE favoritos_uso SET frecuencia=(frecuencia+1) WHERE tipo= " + type + " AND id= " + id);
            if(PadMedActivity.DEBUG) Log.w("PADMED", "HA ACTUALIZADO LA FRECUENCIA AQUI CON NAME->"+name);
    	}
    }
    
    
    public void addFavorito(int type, int id, String name){
    	Cursor c;   	
    	String[] args = new String[] {""+type, ""+id};
    	
    	try{
    		c = _db.rawQuery("SELECT * FROM favoritos WHERE tipo=? AND id=?", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery("SELECT * FROM favoritos_uso WHERE tipo=? AND id=?", args);
    	}
    	
    	// An element is inserted only when no favoritos row with the same tipo and id exists, so
    	// repeated calls keep a single row.
    	if(c.getCount()==0){
    		_db.execSQL("INSERT INTO favoritos(tipo, id, name) VALUES (" + type + " , " + id + ", ?)",
    		new Object[] {name});
            if(PadMedActivity.DEBUG) Log.w(PadMedActivity.TAG,"!!!=== ELEMENTO INSERTADO EN FAVORITOS-->" +id+" TIPO: "+type + " NOMBRE: "+name);
    	}
    	
    }
    
    
    /**
     * Sums two columns of the calculator row: operandos plus operandosList. Example: a calculator
     * with 3 operands and 2 list parameters returns 5. Each column is read by its own query with
     * the same bound id.
     */
    public int getCalcNum(int id){
    	String[] args = new String[] {id+""};
    	Cursor c = _db.rawQuery("SELECT operandos FROM medcalc WHERE _id=?", args);
    	c.moveToFirst();
    	int oper1 = c.getInt(0);
        c = _db.rawQuery("SELECT operandosList FROM medcalc WHERE _id=?", args);
        c.moveToFirst();

    	return  oper1 + c.getInt(0);
    }
    
    public int getValoracion(int id){
    	String[] args = new String[] {id+""};
    	Cursor c = _db.rawQuery("SELECT valoracion FROM medcalc WHERE _id=?", args);
    	c.moveToFirst();
    	return c.getInt(0);
    }

    public String getUnidad(int id){
        String[] args = new String[] {id+""};
        Cursor c = _db.rawQuery("SELECT unidad FROM medcalc WHERE _id=?", args);
        c.moveToFirst();
        return c.getString(0);
    }
    
    public String getCalcDescr(int id){
    	String[] args = new String[] {id+""};
    	Cursor c = _db.rawQuery("SELECT descripcion FROM medcalc WHERE _id=?", args);
    	c.moveToFirst();
    	
    	return c.getString(0);
    }
    
    public String getCalc(int id){
    	String[] args = new String[] {id+""};
    	Cursor c = _db.rawQuery("SELECT nombre FROM medcalc WHERE _id=?", args);
    	c.moveToFirst();
    	return c.getString(0);
    }
        
    /**
     * Lists the parameters of one calculator, ordered by _id; the id is an int concatenated into
     * the SQL, so only a number can reach the statement.
     */
    public Cursor getParamCursor(int id){
    	Cursor c;
    	try{
    		String[] args = new String[] {};
    		c = _db.rawQuery("SELECT _id, nombre, unidad, type FROM medcalc_param WHERE medcalc="+id+" ORDER BY _id", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {};
    		c = _db.rawQuery("SELECT _id, nombre, unidad, type FROM medcalc_param WHERE medcalc="+id+" ORDER BY _id", args);
    	}
    	return c;
    }

    /**
     * Lists the choices of one parameter with their values, ordered by _id.
     */
    public Cursor getParamOptionsCursor(int id){
    	Cursor c;
    	try{
    		String[] args = new String[] {};
    		c = _db.rawQuery("SELECT nombre, value, _id FROM medcalc_param_options WHERE param="+id+" ORDER BY _id", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {};
    		c = _db.rawQuery("SELECT nombre, value, _id FROM medcalc_param_options WHERE param="+id+" ORDER BY _id", args);
    	}
    	return c;
    }
    
    
    /**
     * Spinner adapter over getParamOptionsCursor; with a single target view, only nombre is shown
     * in text1.
     */
    public SimpleCursorAdapter getParamOptionsAdp(int id){
    	Cursor c = getParamOptionsCursor(id);
    	String[] arg = new String[] {"nombre", "value", "_id"};
        int[] title = new int[] {android.R.id.text1};
    	return new SimpleCursorAdapter(_c,android.R.layout.simple_spinner_item,c,arg,title);	
    }
    
    /**
     * Combines five per-type selects into one cursor of the most used elements. Each select joins
     * favoritos_uso to the type's item and category tables and yields the same seven columns in
     * the same order: frecuencia, _id, nombre, archivo, categoria, tipo and a display label tipo2.
     * The tipo codes are 1 protocols, 0 drugs, 2 algorithms, 3 calculators and 5 laboratory.
     */
    public Cursor getMostUsedCursor(String order){
        String[] args = new String[] {};
        String protocolos = "SELECT frecuencia, protocolos._id \'_id\', protocolos.nombre \'nombre\' , archivo, protocolos_cat.nombre \'categoria\' , tipo, \'Protocolos\' AS \'tipo2\' FROM protocolos, favoritos_uso, protocolos_cat " +
							"WHERE protocolos._id = favoritos_uso.id AND tipo = 1" +
							" AND protocolos_cat._id = protocolos.categoria";
		String farmacos = "SELECT frecuencia, farmacos._id \'_id\', farmacos.nombre \'nombre\' , archivo, farmacos_cat.nombre \'categoria\', tipo, \'Farmacos\' AS \'tipo2\' FROM farmacos, favoritos_uso, farmacos_cat " +
				"WHERE farmacos._id = favoritos_uso.id AND tipo = 0" + 
				" AND farmacos_cat._id = farmacos.categoria";
		String algoritmos = "SELECT frecuencia, algoritmos._id \'_id\', algoritmos.nombre \'nombre\' , archivo, algoritmos_cat.nombre \'categoria\', tipo, \'Algoritmos\' AS \'tipo2\' FROM algoritmos, favoritos_uso, algoritmos_cat " +
				"WHERE algoritmos._id = favoritos_uso.id AND tipo = 2" +
				" AND algoritmos_cat._id = algoritmos.categoria";
		// Calculator and laboratory rows have no file, so a single space stands in the archivo
		// position to keep the five column lists aligned for UNION.
		String medcalc = "SELECT frecuencia, medcalc._id \'_id\', medcalc.nombre \'nombre\' , \' \' AS \'archivo\', medcalc_cat.nombre \'categoria\', tipo, \'MedCalc\' AS \'tipo2\' FROM medcalc, favoritos_uso, medcalc_cat " +
				"WHERE medcalc._id = favoritos_uso.id AND tipo = 3" +
				" AND medcalc_cat._id = medcalc.categoria";
		String laboratorio = "SELECT frecuencia, laboratorio._id \'_id\', laboratorio.nombre \'nombre\' , \' \' AS \'archivo\', laboratorio_cat.nombre \'categoria\', tipo, \'Laboratorio\' AS \'tipo2\' FROM laboratorio, favoritos_uso, laboratorio_cat " +
				"WHERE laboratorio._id = favoritos_uso.id AND tipo = 5" +
				" AND laboratorio_cat._id = laboratorio.categoria";
       
       // UNION drops rows that are identical in all seven columns, and the trailing ORDER BY sorts
       // the combined result, so order must name a column of the union such as frecuencia.
       String sql = protocolos+ 
			       " UNION "+
			       farmacos +
			       " UNION "+ 
			       algoritmos+
			       " UNION " +
			       medcalc +
			       " UNION " +
			       laboratorio +
			       " ORDER BY " + order;
       return _db.rawQuery(sql, args);
    }

    /**
     * Reads favoritos_uso directly, without joins, so the list shows the name stored when the use
     * was first recorded.
     */
    public SimpleCursorAdapter getMostUsedAdp(String order, Activity favs){
        String[] args = new String[] {};
        String sql = "SELECT _id, name, tipo, id FROM favoritos_uso ORDER BY " + order;
        Cursor c = _db.rawQuery(sql, args);

        String[] arg = new String[]{"name", "_id"};
        int[] title = new int[] {R.id.title};
        return new SimpleCursorAdapter(_c,R.layout.listview_favorites,c,arg,title);
    }

    /**
     * The order argument is not used; this always returns the drug favourites cursor.
     */
    public Cursor getFavoritesCursor(String order){
        return getFavoritos("0");
    }

    /**
     * Only type "0" produces a cursor, taken from a freshly opened drug helper; any other type
     * returns null.
     */
    public Cursor getFavoritos(String type){

        Cursor cursor_local = null;

        farmacos_helper = new FarmacosDataBase(null);
        farmacos_helper.openDataBase();
        if(type.equals("0")){//FARMACOS
            cursor_local = farmacos_helper.getFavoritosFarmacosMarcados();
        }

        return cursor_local;
    }

    /**
     * Adapter over getFavoritos; for any tipo other than "0" the cursor passed in is null.
     */
    public SimpleCursorAdapter getFavoritesAdpFarmacos(String order, Activity favs, String tipo){
        Cursor farmacos_favoritos = getFavoritos(tipo);
        String[] arg;

        arg = new String[]{"name", "_id"};


        int[] title = new int[] {R.id.title};

        return new SimpleCursorAdapter(_c,R.layout.listview_favorites2,farmacos_favoritos,arg,title);
    }

    /**
     * Lists the rows of the favoritos table in the given order, reopening the file and retrying
     * once if the first query throws.
     */
    public SimpleCursorAdapter getFavoritosAdp(String order, Activity favs, String tipo){
        Cursor favoritos_datos = null;
        try {
            String[] args = new String[]{};
            favoritos_datos = _db.rawQuery("SELECT _id, name, tipo, id  FROM favoritos ORDER BY " + order, args);
        }catch(Exception err){
            if (PadMedActivity.DEBUG) {
                Log.w("PADMED","===>>> ERROR AL LEER LAS CATEGORIAS");
            }
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[]{};
            favoritos_datos = _db.rawQuery("SELECT _id, name, tipo, id  FROM favoritos ORDER BY  "+ order, args);
        }
        String[] arg;

        // For tipo "0" the adapter binds the name column; for any other tipo it binds nombre.
        if(tipo.equals("0")){
            arg = new String[]{"name", "_id"};
        }
        else{
            arg = new String[]{"nombre", "_id"};
        }
        int[] title = new int[] {R.id.title};
        return new SimpleCursorAdapter(_c,R.layout.listview_favorites2,favoritos_datos,arg,title);
    }

    /**
     * Returns only the element ids marked as favourite for one type, bound as a string parameter.
     */
    public Cursor getFavoritosCursor(String tipo){
    	String[] args = new String[] {""+tipo};
        String sql = "SELECT id FROM favoritos WHERE tipo=?";
        return _db.rawQuery(sql, args);
    }
    
    /**
     * For drugs, passes the ids cursor from getFavoritosCursor to a newly opened drug helper,
     * which returns their full rows in the given order; other types get null.
     */
    public Cursor getFavoritosDatosCursor(String tipo, Cursor favoritos_mar, String order){
    	Cursor favoritos = null;
    	if(tipo.equals("0")){
            farmacos_helper = new FarmacosDataBase(null);
            farmacos_helper.openDataBase();
    		favoritos = farmacos_helper.getFavoritosFarmacosMar(favoritos_mar, order);
    	}
    	return favoritos;
    }
    
    /**
     * Removes the favourite mark for one element, leaving its use count in favoritos_uso
     * untouched.
     */
    public void dltFavorito(int type, int id){
        _db.execSQL("DELETE FROM favoritos WHERE tipo="+type+" AND id ="+id);
    } 
    
    public void dltFavoritos(){
        _db.execSQL("DELETE FROM favoritos");
    } 
    
    /**
     * Clears every use count at once.
     */
    public void dltFavoritosUso(){
        _db.execSQL("DELETE FROM favoritos_uso");
    }     
     
    public void dltFavoritoUso(int type, int id){
        _db.execSQL("DELETE FROM favoritos_uso WHERE tipo="+type+" AND id ="+id);
    } 
    
    /**
     * Items of one category whose lowercased name contains the filter, sorted by name; the
     * calculator variant puts a single space in the archivo column so both variants return the
     * same four columns.
     */
    public Cursor getItems(int type, int categoria, String filter){
        Cursor c;
        String sql;
        if(type!=Data.MEDCALC)
        	sql = "SELECT _id, archivo, categoria, nombre "+
            " FROM " + Data.types[type] + " WHERE categoria=? " +
            " AND LOWER(nombre) LIKE ? ORDER BY nombre";
        else
        	sql = "SELECT _id, ' ' AS 'archivo', categoria, nombre "+
            " FROM " + Data.types[type] + " WHERE categoria=? " +
            "AND LOWER(nombre) LIKE ? ORDER BY nombre";
        try{
            String[] args = new String[] {""+categoria, "%"+filter+"%"};
            c = _db.rawQuery(sql, args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[] {""+categoria, "%"+filter+"%"};
            c = _db.rawQuery(sql, args);
        }
        return c;
    }
    
    /**
     * The filter argument is not used in either query; the retry after reopening orders by _id
     * instead of by lowercased name.
     */
    public Cursor getCategorias(int type, String filter){
    	Cursor c;
    	try{
    		String[] args = new String[] {};
    		c = _db.rawQuery("SELECT _id, nombre "+
    	            " FROM " + Data.types[type] + "_cat ORDER BY LOWER(nombre) ASC", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {};
    		c = _db.rawQuery("SELECT _id, nombre "+
    	            " FROM " + Data.types[type] + "_cat ORDER BY _id", args);
    		
    	}
    	return c;
    }   

    /**
     * Saved web links with name, subname and url.
     */
    public Cursor getInetCursor(){
        Cursor c;
        try{
            String[] args = new String[] {};
            c = _db.rawQuery("SELECT name, subname, url, _id "+
                    " FROM web", args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[] {};
            c = _db.rawQuery("SELECT name, subname, url, _id "+
                    " FROM web", args);
        }
        return c;
    }
    
    /**
     * Runs the full links query just to take its row count.
     */
    public int getCountInet(){
    	return getInetCursor().getCount();
    }
    
    public SimpleCursorAdapter getInetAdp(Activity inter){
    	Cursor c = getInetCursor();

    	String[] arg = new String[]{"name", "subname", "url", "_id"};
    	// name, subname and url go to the title, subtitle and url views in that order.
    	return new SimpleCursorAdapter(_c,R.layout.listview,c,arg,new int[] {R.id.title, R.id.subtitle, R.id.url});
    } 
    
    public void deleteInet(int id){
    	String sql = "DELETE FROM web WHERE _id =" + id;
        _db.execSQL(sql);
    }

    public String getInetById(int id){
        Cursor c;
        try{
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT url FROM web WHERE _id=?", args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT url FROM web WHERE _id=?", args);
        }
        c.moveToFirst();

        return c.getString(0);
    }


    public String getInetNameById(int id){
        Cursor c;
        try{
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT name FROM web WHERE _id=?", args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT name FROM web WHERE _id=?", args);
        }
        c.moveToFirst();

        return c.getString(0);
    }

    public String getInetSubNameById(int id){
        Cursor c;
        try{
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT subname FROM web WHERE _id=?", args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT subname FROM web WHERE _id=?", args);
        }
        c.moveToFirst();

        return c.getString(0);
    }
    
    /**
     * Inserts a link with only its url; its name and subname stay empty until the update methods
     * set them.
     */
    public void addInet(String url){
        _db.execSQL("INSERT INTO web(url) VALUES(?)", new Object[] {url});
    }

    public void addCompleteInet(String url, String name, String subname){
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES(?, ?, ?)", new Object[] {url, name, subname});
    }

    /**
     * Replaces every saved link with the seven built-in defaults; the delete runs first, so links
     * added by the user are lost.
     */
    public void restoreInetLinks(){
    	_db.execSQL("DELETE FROM web");
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES('http://www.pubmed.com','Pubmed','Metabuscador médico')");
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES('http://www.elsevier.es/es','Elsevier','La editorial médica líder')");
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES('http://www.areastematicas.com/','Areas Temáticas','Información Médica (Sociedad Española del Dolor)')");
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES('http://www.fesemi.org/','SEMI','Portal de la Sociedad Española de Medicina Interna')");
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES('http://www.medscape.com/','MedScape','Información Médica y Noticias (Portal norteamericano)')");
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES('http://www.tripdatabase.com/','Trip Database','Acceso a la información más reciente en guías de práctica clínica (En inglés)')");
        _db.execSQL("INSERT INTO web(url, name, subname) VALUES('http://www.guideline.gov/','National Clearinghouse Guidelines','Metabuscador de guias de práctica clínica')");
    }
    
    /**
     * The url is bound as a parameter, while the row id is concatenated as an integer.
     */
    public void updateInet(String url, int id){
    	_db.execSQL("UPDATE web SET url = ? WHERE _id="+id, new Object[] {url});
    }
    public void updateNameInet(String name, int id){
        _db.execSQL("UPDATE web SET name = ? WHERE _id="+id, new Object[] {name});
    }
    public void updateSubNameInet(String subname, int id){
        _db.execSQL("UPDATE web SET subname = ? WHERE _id="+id, new Object[] {subname});
    }
    
    public Cursor getNotasCursor(int type){
    	// SQLite counts substr positions from 1, so a start of 0 with a length of 15 yields the
    	// first 14 characters of the note as a preview.
    	String sql = "SELECT notas._id AS _id, substr(contenido, 0, 15) AS contenido, notas.name AS name, notas.id_tipo AS id_tipo, notas.id_elemento AS id_elemento" +
    					" FROM notas WHERE id_tipo=?";
    	Cursor c;
    	try{
    		String[] args = new String[] {""+type};
        	c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {""+type};
        	c = _db.rawQuery(sql, args);
    	}
    	
    	return c;
    }
    
    /**
     * Lists only the element types that have at least one note, by matching tipos_elementos.num
     * against the id_tipo values in notas.
     */
    public Cursor getTypesWithNotes(){
    	Cursor c;
    	try{
    		String[] args = new String[] {};
        	c = _db.rawQuery("SELECT _id, num, nombre " +
        				 " FROM tipos_elementos WHERE num IN " +
        				 "(SELECT id_tipo FROM notas)", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {};
        	c = _db.rawQuery("SELECT _id, num, nombre " +
       				 " FROM tipos_elementos WHERE num IN " +
       				 "(SELECT id_tipo FROM notas)", args);
    	}
    	
    	return c;
    }
    
    public String getNoteContent(int id){ //Gets the whole note content
    	Cursor c;
    	try{
    		String[] args = new String[] {id+""};
    		c = _db.rawQuery("SELECT contenido FROM notas WHERE _id=?", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {id+""};
    		c = _db.rawQuery("SELECT contenido FROM notas WHERE _id=?", args);
    	}
    	
    	// The whole content is returned, unlike the shortened preview in getNotasCursor.
    	c.moveToFirst();
    	
    	return c.getString(0);
    }

    public String getNoteName(int id){ //Gets the note name
        Cursor c;
        try{
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT name FROM notas WHERE _id=?", args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[] {id+""};
            c = _db.rawQuery("SELECT contenido FROM notas WHERE _id=?", args);
        }

        c.moveToFirst();

        return c.getString(0);
    }
    
    /**
     * Returns the _id of the note attached to the given element, or -1 when there is none; any
     * exception from the query also yields -1.
     */
    public int checkIfNoteExist(int type, int id){
    	int ans = -1;
    	String sql = "SELECT _id FROM notas WHERE id_tipo=? AND id_elemento=?";
    	try{
    		String[] args = new String[] {""+type, ""+id};
    		Cursor c = _db.rawQuery(sql, args);
        	if(c.getCount()!=0){
            	c.moveToFirst();
            	ans = c.getInt(0);
        	}
    	}catch(Exception err){
    	}
    	
    	return ans;
    }
    
    /**
     * Overwrites the full content of one note; the content is bound, the id concatenated.
     */
    public void setNoteContent(int id, String contenido){
    	String sql = "UPDATE notas SET contenido=? WHERE _id=" + id;
    	_db.execSQL(sql, new Object[] {contenido});
    }
    
    public void deleteNote(int id){
    	String sql = "DELETE FROM notas WHERE _id=" + id;
    	_db.execSQL(sql);
    }
    
    /**
     * The content and name are bound as parameters, while category, element and type are
     * concatenated as integers.
     */
    public int createNote(int type, int cat, int elemento, String contenido, String nombre){
    	String sql = "INSERT INTO notas (contenido, id_cat, id_elemento, id_tipo, name) VALUES (?," +
                cat + "," + elemento + ","+ type +", ?)";
    	_db.execSQL(sql, new Object[] {contenido, nombre});
    	Cursor c;
    	try{
    		String[] args = new String[] {};
        	// The new note's id is taken as the largest _id in notas, which is the row just
        	// inserted when _id grows with each insert.
        	c = _db.rawQuery("SELECT MAX(_id) FROM notas", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {};
        	c = _db.rawQuery("SELECT MAX(_id) FROM notas", args);
    	}
    	
    	c.moveToFirst();
    	
    	return c.getInt(0);
    } 
    //Functions to deal with the Library documents
    public void createLibraryCat(String nombre){
    	// Adds one library category; the name is bound, so any text is accepted.
    	_db.execSQL("INSERT INTO biblioteca_cat(nombre) VALUES (?)", new Object[] {nombre});
    }
    
    public void editCategoryName(int id, String nombre){

    	// Renames a library category in place; documents keep pointing to it by _id.
    	_db.execSQL("UPDATE biblioteca_cat SET nombre=? WHERE _id=" + id, new Object[] {nombre});
    }
    
    public void addLibrary(String nombre, String path, int categoria){
        // The name and path are bound as parameters, the category id concatenated.
        String consulta = "INSERT INTO biblioteca(nombre," +
                " archivo, categoria)" +
        		" VALUES (?,?,"+categoria+")";
        _db.execSQL(consulta, new Object[] {nombre, path});
    
    }
    
    /**
     * Spinner adapter of library categories. If the query fails, the bundled database file is
     * copied over the current one, a new helper is built, Open() runs again and the query is
     * retried.
     */
    public SimpleCursorAdapter LibraryCategories() {
    	String[] args = new String[] {};
    	Cursor c;
    	try {
    		c = _db.rawQuery("SELECT _id, nombre  FROM biblioteca_cat", args);
    	}catch(Exception err){
    		try {
				this.copyDataBase();
			} catch (IOException e) {
				// A failed copy is only printed, and the code still goes on to reopen and query.
				e.printStackTrace();
			}
    		_dbh = new DataBase(_c, "PADMED", null, DATABASE_VERSION);
            Open();
            c = _db.rawQuery("SELECT _id, nombre  FROM biblioteca_cat", args);
    	}
    	
    	// An empty category table gets a default General category so the spinner never starts
    	// empty; if the query that follows throws, the empty cursor is kept.
    	if(c.getCount() <= 0){
    		this.createLibraryCat("General");
    		try {
    			c = _db.rawQuery("SELECT _id, nombre  FROM biblioteca_cat", args);
    		}catch(Exception err){
    			
    		}    		
    	}  	
    	
        String[] from = {"nombre"};
        int[] to = { android.R.id.text1 };

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(_c, android.R.layout.simple_spinner_item, c, from, to);
        // The closed spinner uses simple_spinner_item and the open list uses the dropdown layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        return adapter;
	}
    
	/**
	 * Copies the asset named PADMED byte for byte onto DB_PATH, replacing whatever the file held
	 * before.
	 */
	private void copyDataBase() throws IOException{
		
		String outFileName = DB_PATH;
        if(PadMedActivity.DEBUG) Log.d("PADMED", "===>>COPIANDO LA BASE DE DATOS GENERAL A:" + outFileName);
		InputStream myInput = _c.getAssets().open("PADMED");
		//Creamos el archivo
		File f = new File(outFileName);
		if(!f.exists()){
			// createNewFile needs the databases directory to exist already; it does not create
			// parent folders.
			f.createNewFile();
		}
		//Abrimos el archivo
		OutputStream myOutput = new FileOutputStream(outFileName);
		//Ponemos el buffer
		byte[] buffer = new byte[1024];
		int length;
		//Copiamos el archivo a la ruta
		while ((length = myInput.read(buffer))>0){
			// read returns -1 at end of stream, so the loop stops there; each pass writes only the
			// bytes actually read, up to 1024.
			myOutput.write(buffer, 0, length);
		}
		//Liberamos los recursos
		myOutput.flush();
		// Streams are closed only on success; an IOException thrown mid-copy skips these lines.
		myOutput.close();
		myInput.close();
    
	}
	
    /**
     * Notes with id_tipo 7 belong to library documents, so a document's notes and favourites are
     * deleted together with it.
     */
    public void dltDocument(int id){
    	_db.execSQL("DELETE FROM notas WHERE id_tipo=7 AND id_elemento="+id);
    	dltFavorito(Data.BIBLIOTECA, id);
    	dltFavoritoUso(Data.BIBLIOTECA, id);
    	// The document row is removed last, after its notes, favourite mark and use count.
    	_db.execSQL("DELETE FROM biblioteca WHERE _id="+id);
    } 
    
    public void dltDocumentCategory(int id){
    	// Only the category row is removed; documents still referring to its _id are left as they
    	// are.
    	_db.execSQL("DELETE FROM biblioteca_cat WHERE _id="+id);
    }

    public void modifyDocument(int id, int categoria, String nombre) {
    	// The category is written as a quoted literal and the new name is bound.
    	String sql = "UPDATE biblioteca SET categoria=\'"+categoria+"\', nombre=? WHERE _id="+id;
    	_db.execSQL(sql, new Object[] {nombre});
    }    
    // The laboratory uses getSupercatsAdp(), getLabCats(), getLabItems() and getLabItem() to introduce the data into 2 levels.
    
    public SimpleCursorAdapter getSupercatsAdp(Activity lab){
    	Cursor c;
        String[] args = new String[] {};
        // Top level of the laboratory data: each supercategory groups laboratory_cat rows through
        // their supercat column.
        String sql = "SELECT _id, nombre FROM laboratorio_supercat";
    	
    	try{
    		c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery(sql, args);
    	}

    	String[] arg = new String[]{"nombre", "_id"};
        int[] title = new int[] {R.id.title};
    	return new SimpleCursorAdapter(_c,R.layout.listviewlab,c,arg,title);
    } 
    
    /**
     * Same rows as getSupercatsAdp, returned as a bare cursor.
     */
    public Cursor getSuperCategorias() {
    	String[] args = new String[] {};
        String sql = "SELECT _id, nombre FROM laboratorio_supercat";
        Cursor c;
        
        try {
            c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            c = _db.rawQuery(sql, args);
    	}
        
        return c;
	}
    
    /**
     * Returns only the categories of the given supercategory that contain at least one item whose
     * lowercased name matches the filter, so categories without items never appear, even with an
     * empty filter.
     */
    public Cursor getLabCats(int supercat, String filter) {
    	Cursor c;
    	try{
    		String[] args = new String[] {"%"+filter+"%"};
    		String subconsulta = "(SELECT categoria FROM laboratorio WHERE LOWER(nombre) LIKE ?)";
    		c = _db.rawQuery("SELECT _id, nombre  FROM laboratorio_cat WHERE supercat="+supercat+" AND " +
    						" _id IN " + subconsulta + "ORDER BY _id", args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {"%"+filter+"%"};
    		String subconsulta = "(SELECT categoria FROM laboratorio WHERE LOWER(nombre) LIKE ?)";
    		c = _db.rawQuery("SELECT _id, nombre  FROM laboratorio_cat WHERE supercat="+supercat+" AND " +
    				" _id IN " + subconsulta + "ORDER BY _id", args);
    	}
    	return c;
	}

    
    /**
     * Items of one laboratory category whose lowercased name contains the filter, sorted by name.
     */
    public Cursor getLabItems(int categoria, String filter) { // Gets the items of the second level of laboratory
    	String sql = "SELECT _id, nombre, categoria"+
        " FROM laboratorio WHERE categoria=?" +
        " AND LOWER(nombre) LIKE ? ORDER BY nombre";
        Cursor c;
        try{
            String[] args = new String[] {""+categoria, "%"+filter+"%"};
            c = _db.rawQuery(sql, args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            String[] args = new String[] {""+categoria, "%"+filter+"%"};
            c = _db.rawQuery(sql, args);
        }

        return c;
	}
    
    public Cursor getLabItem(int id) { // Gets a single laboratory item
    	// SELECT * returns every column of the row, so callers must read columns in the table's
    	// own order.
    	String sql = "SELECT * FROM laboratorio WHERE _id=" + id;
        String[] args = new String[] {};
        Cursor c;

        try{
            c = _db.rawQuery(sql, args);
        }catch(Exception err){
            _db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            c = _db.rawQuery(sql, args);
        }

        return c;
	}
        
    /**
     * When a document with this exact name exists, the first match is deleted through dltDocument
     * together with its notes and favourites; the method then returns false in every case.
     */
    public boolean existDocumentName(String name){
    	String[] args = new String[] {name};
    	Cursor c = _db.rawQuery("SELECT * FROM biblioteca WHERE nombre=?", args);
    	if(c.getCount()>0){ //If exists, we delete it
    		c.moveToFirst();
    		dltDocument(c.getInt(0));
    	}
    	
    	return false;
    }
    
    public Cursor getApartados(int type, int id){
    	// The sections table is named by appending _apartados to the type's item table, and rows
    	// are chosen by their elemento column.
    	String sql = "SELECT _id, nombre FROM " + Data.types[type] + "_apartados" 
		+ " WHERE elemento=" + id;
    	String[] args = new String[] {};
    	Cursor c;
    	try{
    		c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery(sql, args);
    	}
    	return c;
    }
    
    /**
     * Reads one section's content by its own _id, not by the element id.
     */
    public String getApartadoContent( int type, int id){
    	String sql = "SELECT contenido FROM " + Data.types[type] + "_apartados" 
		+ " WHERE _id=" + id;
    	String[] args = new String[] {};
    	Cursor c;
    	try{
    		c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery(sql, args);
    	}
    	c.moveToFirst();
    	return c.getString(0);
    }
    
    /**
     * Same lookup as getApartadoContent, returning the section title instead.
     */
    public String getApartadoName( int type, int id){
    	String sql = "SELECT nombre FROM " + Data.types[type] + "_apartados" 
		+ " WHERE _id=" + id;
    	String[] args = new String[] {};
    	Cursor c;
    	try{
    		c = _db.rawQuery(sql, args);
    	}catch(Exception err){
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		c = _db.rawQuery(sql, args);
    	}
    	c.moveToFirst();
    	return c.getString(0);
    }
    
    /**
     * An empty filter returns every row, otherwise the rows whose name contains it. COLLATE
     * LOCALIZED is the Android collator that sorts by the device locale.
     */
    public Cursor getAllDataInPadmed(String filter){
    	Cursor c;
    	try{
    		String[] args = new String[] {};
    		if (filter.equals("")){
        		c = _db.rawQuery("SELECT _id, name, type, id  FROM datos_all_android ORDER BY name COLLATE LOCALIZED",args);
    		} else {
        		c = _db.rawQuery("SELECT _id, name, type, id  FROM datos_all_android WHERE name LIKE ? ORDER BY name COLLATE LOCALIZED", new String[] {"%"+filter+"%"});
    		}
    	}catch(Exception err){
    		// After reopening, the same empty-or-filtered branch is taken again with the same
    		// arguments.
    		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    		String[] args = new String[] {};
    		if (filter.equals("")){
    			c = _db.rawQuery("SELECT _id, name, type, id  FROM datos_all_android ORDER BY name COLLATE LOCALIZED",args);
    		} else {
    			c = _db.rawQuery("SELECT _id, name, type, id  FROM datos_all_android WHERE name LIKE ? ORDER BY name COLLATE LOCALIZED", new String[] {"%"+filter+"%"});
    		}
    		
    	}
    	return c;
    }
    
	/**
	 * Keeps only ASCII letters, digits and hyphens, then lowercases. Example: "Ácido Fólico 2"
	 * loses the accented letters and spaces and becomes "cidoflico2".
	 */
	public static String toSlug(String cadena)
	{
		String fslug = cadena.replaceAll("[^a-zA-Z0-9-]", "");
		return fslug.toLowerCase(Locale.ENGLISH);
	}

}
