package pad.med.lite.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pad.med.lite.PadMedActivity;

/**
 * Read-only access to the bundled algorithms SQLite file, which is copied from the assets into the
 * app's files directory and recopied when the stored version is older than DATABASE_VERSION.
 */
public class AlgoritmosDataBase extends SQLiteOpenHelper {
	 
	private static String DB_PATH;
	/**
	 * The recopy check compares this number with the one saved in SharedPreferences, so raise it
	 * whenever the bundled file changes or old installs keep the stale copy.
	 */
	private static int DATABASE_VERSION = 20150527;
	private static String DB_NAME = "algoritmos_27052015.sqlite";
 
    private SQLiteDatabase myDataBase; 
    private Context myContext = null;
    private int version_old=0;
    
    
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public AlgoritmosDataBase(Context context) {
    	
    	super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        // The file lives under getFilesDir(), not the helper's databases folder, so the helper's
        // own onCreate and onUpgrade path is a different file from the one openDataBase reads.
        DB_PATH=myContext.getFilesDir().getPath() + "/";
    }	
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
    	//Open your local db as the input stream
    	// Path the to the just created empty db
    	String outFileName = DB_PATH + DB_NAME;
    	
			//if the path doesn't exist first, create it
		if(PadMedActivity.DEBUG)Log.d("PADMED","===>>COPIANDO LA BASE DE DATOS DE ALGORITMOS A:"+outFileName);
    	// The asset name must match DB_NAME exactly, so renaming the file means changing both
    	// together.
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	
    	File f = new File(outFileName);
			
    	// FileOutputStream truncates an existing file anyway, so each copy replaces the whole
    	// database.
    	if (!f.exists())
    		f.createNewFile();
			
			//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
 
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream; 0 only happens with a zero-length buffer, so the loop
		// ends at end of stream.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
 
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
 
    }
    
    public void openDataBase() throws SQLException{
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        
        try {
			// This runs the recopy check first, so an outdated or missing file is replaced before
			// it is opened.
			createDataBase(myPath);
		} catch (IOException e1) {
			// A failed copy is only printed; the open attempt below still runs.
			e1.printStackTrace();
		}
        
        if(PadMedActivity.DEBUG)Log.d("PADMED","Abriendo base de datos de algoritmos"+myPath);
    	try{
    		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch (Exception e) {
			if(PadMedActivity.DEBUG)Log.e("PADMED","===>>> ERROR AL ABRIR LA BASE DE DATOS DE ALGORITMOS: "+e.getLocalizedMessage());
		}
        
        // openDatabase throws instead of returning null, so a null field here means the first open
        // failed; copying once more and reopening is the single retry.
        if (myDataBase==null){
	        try {
	        	copyDataBase();
	        	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);	
	        }catch(Exception e){
	        	if(PadMedActivity.DEBUG)Log.e("PADMED","===>>> ERROR AL ABRIR LA BASE DE DATOS DE ALGORITMOS 2: "+e.getLocalizedMessage());
	        }
        }
    }
 
 
    @Override
	public void close() {
	    // myDataBase is null when both open attempts failed, so it is guarded.
	    if(myDataBase != null)
		    myDataBase.close();
	    super.close();
	}
    
    /**
     * The helper only calls this if something opens it through getReadableDatabase or
     * getWritableDatabase; openDataBase does not.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    		if(PadMedActivity.DEBUG) Log.d("PADMED","CREANDO BBDD ALG ON CREATE");
    		try {
    			copyDataBase();
			} catch (IOException e) {
				// Error is unchecked, so the copy failure escapes the helper callback without a
				// throws clause.
				throw new Error("Error copying database ON CREATE BBBDD ALG");
			}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The file is overwritten wholesale, so nothing in the old one is kept.
        if(PadMedActivity.DEBUG) Log.w(PadMedActivity.TAG, "ACTUALIZANDO LA BBDD ALGORITMOS: "
                + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        try {
            copyDataBase();
        } catch (IOException e) {
            if(PadMedActivity.DEBUG)Log.w(PadMedActivity.TAG,"ERROR ALA COPIAR LA BASE DE DATOS EN EL ONUPGRADE DE ALGORITMOS");
            e.printStackTrace();
        }
    }
    
  //check the total db version
    public void createDataBase(String myPath) throws IOException{
 
    	File f = new File(myPath);
	
    	if (!f.exists()){
	
    		//si no existe copiamos
    		try {
    			copyDataBase();
    			setOldVersion(DATABASE_VERSION);
			} catch (IOException e) {
				if(PadMedActivity.DEBUG)Log.d(PadMedActivity.TAG,"ERROR ALA COPIAR LA BASE DE DATOS EN EL OPENDATABBDD DE ALGORITMOS");
				e.printStackTrace();
			}
	
    	}
    	else if (getOldVersion()<DATABASE_VERSION){
	 
        if(PadMedActivity.DEBUG)Log.d("PADMED","ESTAMOS COPIANDO LA BBD DE ALGORIMOS PORQUE HAY QUE ACTUALIZARLA"); 
    	//si la version antigua es menor que la actual recopiamos de assets
    		try {
    			copyDataBase();
    			setOldVersion(DATABASE_VERSION);
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
    	}
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		String myPath = DB_PATH + DB_NAME;
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    	}
 
    	if(checkDB != null){
    		checkDB.close();
    	}
 
    	// Reports whether the file can be opened read-only; any database it opened is closed
    	// first.
    	return checkDB != null ? true : false;
    }
 
    
    public String getFileName(int type, int id) {
        String[] args = { id+"" };
        // Data.types supplies the table name, so type must be a valid index from 0 to 7; a row
        // with this _id must exist or getString fails on the empty cursor.
        Cursor c  = myDataBase.rawQuery("SELECT archivo FROM "+Data.types[type]+" WHERE _id=?",args);
        c.moveToFirst();
        String filename = c.getString(0);
        c.close();
        return filename;
    }
    
    public Cursor getCategorias(){
        Cursor c;
        try {
        	String[] args = {};
            c  = myDataBase.rawQuery("SELECT _id, name, pos  FROM categorias ORDER BY pos",args);
		} catch (Exception e) {
			if(PadMedActivity.DEBUG)Log.w("PADMED","===>>> ERROR AL LEER LAS CATEGORIAS");
			// This retry opens a path under the databases folder, which is not the path that
			// openDataBase uses.
			myDataBase = SQLiteDatabase.openDatabase("/data/data/pad.med.lite/databases/algoritmos_27052015.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
			String[] args = {};
	        c  = myDataBase.rawQuery("SELECT _id, name, pos  FROM categorias ORDER BY pos",args);
		}
        
        
        return c;
    }
    
	public int getNumberOfSubPartsOfAlgoritmo(final int id_cat) {
		// Only the row count is needed; with zero matches this returns 0.
		final String query = "SELECT id_alg FROM alg_cat WHERE id_cat="+id_cat;
		int total = 0;
		Cursor c = null;
		try {
			c = myDataBase.rawQuery(query, null);
			total = c.getCount();
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (c != null)
				c.close();
			total = 0;
		}
		return total;
    }
	
	public Cursor getItems(int categoria){
        Cursor c;
        String query = "SELECT d._id, d.nombre, d.archivo, fd.id_alg, fd.id_cat FROM algoritmos d, alg_cat fd" +
        		" WHERE d._id=fd.id_alg AND fd.id_cat="+categoria+" ORDER BY d._id";
        try {
            c  = myDataBase.rawQuery(query,null);
		} catch (Exception e) {
			// The retry repeats the same query on the same handle, so whatever failed the first
			// time is tried once more and any new exception is passed on.
			c  = myDataBase.rawQuery(query,null);
		}
        
        return c;
    }
	
	/**
	 * This reads the archivo column, not the name column.
	 */
	public String getNombreAlgoritmo(int id) {
        String nombre_algoritmo;
		try {
			String[] args = { id+"" };
			Cursor c  = myDataBase.rawQuery("SELECT archivo FROM algoritmos WHERE _id=?",args);
			c.moveToFirst();
			nombre_algoritmo = c.getString(0);
			c.close();
		} catch (Exception e) {
			if(PadMedActivity.DEBUG)Log.w("PADMED","===>>> ERROR AL LEER EL NOMBRE DEL ALGORITMO");
			myDataBase = SQLiteDatabase.openDatabase("/data/data/pad.med.lite/databases/algoritmos_27052015.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
			String[] args = { id+"" };
			Cursor c  = myDataBase.rawQuery("SELECT archivo FROM algoritmos WHERE _id=?",args);
			c.moveToFirst();
			nombre_algoritmo = c.getString(0);
			c.close();
		}
        
        return nombre_algoritmo;
    }
    
    public int getOldVersion(){
        SharedPreferences settings = myContext.getSharedPreferences("PADMED_ALGORITMOS_VERSION",Context.MODE_PRIVATE);
        
        // 0 is returned when nothing has been saved yet, which is always below DATABASE_VERSION.
        version_old= settings.getInt("old", 0);

        return version_old;	
    }
    
    public void setOldVersion(int v){
        SharedPreferences settings = myContext.getSharedPreferences("PADMED_ALGORITMOS_VERSION",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("old", v);
        // commit writes synchronously, so the saved version is on disk once this returns.
        editor.commit();
        
    }
    
  //Obtiene el ID a partir del nombre de la categoria
    public Cursor getCatId(String categoria){
        Cursor c;
        // The lowered argument has no wildcards of its own, so LIKE works as a case-insensitive
        // equality unless the caller passes % or _.
        final String query = "SELECT fd._id FROM categorias fd WHERE LOWER(fd.name) LIKE ?";
        String[] args = { categoria.toLowerCase() };
        try {
            c  = myDataBase.rawQuery(query,args);
		} catch (Exception e) {
			c  = myDataBase.rawQuery(query,args);
		}
        
        return c;
    }
    
    //Obtiene el ID a partir del nombre de la subcategoria y la categoria
    public Cursor getAlgoritmoId(String name, int categoria){
        Cursor c;
        final String query = "SELECT d._id FROM algoritmos d, alg_cat fd" +
        		" WHERE d._id=fd.id_alg AND LOWER(d.nombre) LIKE ? AND fd.id_cat="+categoria+" ORDER BY d._id";
        String[] args = { name.toLowerCase() };
        try {
            c  = myDataBase.rawQuery(query,args);
		} catch (Exception e) {
			c  = myDataBase.rawQuery(query,args);
		}
        
        return c;
    }	

        
}
