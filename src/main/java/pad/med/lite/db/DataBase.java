package pad.med.lite.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pad.med.lite.PadMedActivity;

/**
 * Helper for the general database that ships as an asset and is copied over the on-disk file
 * whenever the stored version is older than DATABASE_VERSION, carrying user rows across the copy.
 */
public class DataBase extends SQLiteOpenHelper {
	private String _name;
	private Context _context;
	/**
	 * Compared with the value kept in SharedPreferences, not only with SQLite's user_version;
	 * raising it forces a fresh copy from assets on the next construction.
	 */
	private static final int DATABASE_VERSION = 20150526;
	private String DB_PATH="";
	private String DATA_PATH="";
	private int version_old=0;

	Cursor c;
	Cursor c2;
	Cursor c3;
	Cursor c4;
	Cursor c5;
	
	//-----------------MANTENINIENTO DE PADMED-----------------//
	public DataBase(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory,	int version) {
		// The version argument is ignored; DATABASE_VERSION is always passed to the parent.
		super(contexto, nombre, factory, DATABASE_VERSION);
		_context = contexto;
		_name = nombre;
		
		DATA_PATH=_context.getApplicationInfo().dataDir;
    	// DB_PATH has no trailing slash, so it names a file called PADMED inside databases, not a
    	// directory.
    	DB_PATH=DATA_PATH+"/databases/PADMED";
		
    	// -1 means no version was ever stored, so there is no earlier database whose user rows
    	// need saving.
    	int olde=getOldVersion();
    	if (olde<DATABASE_VERSION) {    		
    		try {
    			// The old rows must be read into cursors before the file is deleted and replaced
    			// below; a file a failed copy deleted has none.
    			if (olde!=-1 && new File(DB_PATH).exists()) guardadoDatosAntiguos();
    			
    			if (PadMedActivity.DEBUG) Log.w("PADMED","ACTUALIZANDO LA BASE DE DATOS GENERAL");
				AssetManager am = _context.getAssets();
				
				String NAMEDB=_name;
				InputStream in = am.open(NAMEDB);
				Log.e("DATABASE:::CONSTRUCTOR",DATA_PATH+"/databases/"+NAMEDB);
				File f=new File(DATA_PATH+"/databases/"+NAMEDB);
				f.delete();
				File prepare_dirs=new File(DATA_PATH+"/databases/");
	    		prepare_dirs.mkdirs();
				OutputStream of = new FileOutputStream(DATA_PATH+"/databases/"+_name);
				byte[] buffer = new byte[1024];
		        int len1 = 0;
		        while ((len1 = in.read(buffer)) > 0) {
		        	of.write(buffer, 0, len1);
		        }
		        of.flush();
		        of.close();
		        in.close();
		        // Stored only once the copy is whole, so a failed copy is retried on the next start.
		        setOldVersion(DATABASE_VERSION);
				
			} catch (Exception ex) {
				if (PadMedActivity.DEBUG) Log.e("PADMED","Error copiando a la carpeta DataBases. PADMED");
				ex.printStackTrace();
			}        	
    	}
    	
    	// Runs even when no copy happened, so the saved rows are inserted again only if the
    	// cursors are non-null, which happens only after guardadoDatosAntiguos ran.
    	if (olde!=-1) escrituraDatosAntiguos();

	}
	
	private void copyDataBase() throws IOException  {
		// DB_PATH already names the file.
		String outFileName = DB_PATH;
		if (PadMedActivity.DEBUG) Log.d("PADMED","===>>COPIANDO LA BASE DE DATOS GENERAL A:"+outFileName);
		
    	InputStream myInput = _context.getAssets().open(_name);
    	Log.e("copyDataBase",outFileName);
    	File f=new File(outFileName);
    	if (!f.exists()) f.createNewFile();
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	byte[] buffer = new byte[1024];
      	int length;
      	while ((length = myInput.read(buffer))>0) {
      		myOutput.write(buffer, 0, length);
      	}

      	myOutput.flush();
      	myOutput.close();
      	myInput.close();
	}
	
	public void createDataBase(String path) throws IOException {
		Log.e("createDataBase",path);
		
    	File f=new File(path);

    	if (!f.exists()) {
    		try {
    			copyDataBase();
    		} catch(IOException e) {
    			if (PadMedActivity.DEBUG) Log.d(PadMedActivity.TAG, "ERROR ALA COPIAR LA BASE DE DATOS EN EL OPENDATABBDD DE ALGORITMOS");
    			e.printStackTrace();
    		}
    	} else {
    		// An existing file is overwritten only when the stored version is older; the version
    		// is stored once the copy is done, as in the constructor.
    		if (getOldVersion()<DATABASE_VERSION) {
    			if (PadMedActivity.DEBUG) Log.d("PADMED","ESTAMOS COPIANDO LA BBD DE ALGORIMOS PORQUE HAY QUE ACTUALIZARLA");
    			try {
    				copyDataBase();
    				setOldVersion(DATABASE_VERSION);
    			} catch(IOException e) {
    				// An update copy that fails aborts with an Error, unlike the first copy above,
    				// which only logs.
    				throw new Error("Error copying database");
    			}
    		}
    	}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (PadMedActivity.DEBUG) Log.e("PADMED","CREANDO DATABASE");
		try {

			AssetManager am = _context.getAssets();
			String NAMEDB=_name;
			InputStream in = am.open(NAMEDB);
			Log.e("DATABASE:::onCreate",DATA_PATH+"/databases/"+NAMEDB);
			File f=new File(DATA_PATH+"/databases/"+NAMEDB);
			f.delete();
			OutputStream of = new FileOutputStream(DATA_PATH+"/databases/"+_name);
			byte[] buffer = new byte[1024];
	        int len1 = 0;
	        while ((len1 = in.read(buffer)) > 0) {
	        	of.write(buffer, 0, len1);
	        }
	        of.flush();
	        of.close();
	        in.close();
	        setOldVersion(DATABASE_VERSION);
		} catch (Exception e) {
			if (PadMedActivity.DEBUG) Log.e("PADMED","Error copiando a la carpeta DataBases. EN LA CREACION");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (PadMedActivity.DEBUG)Log.e("PADMED","EN EL ON UPGRADE");
	}	
	
	//-------------------------------------------------------------------//
	private void guardadoDatosAntiguos() {
		if (PadMedActivity.DEBUG) Log.w("PADMED", "GUARDANDO DATOS VIEJOS DE LA BASE DE DATOS GENERAL");
		SQLiteDatabase _db;
		
		String[] args={};
		
		String sql="SELECT * FROM notas";
		String sql2="SELECT * FROM favoritos";
		String sql3="SELECT * FROM favoritos_uso";
		String sql4="SELECT * FROM biblioteca_cat";
		String sql5="SELECT * FROM biblioteca";
		
		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
		
		c = _db.rawQuery(sql, args);
		c2 = _db.rawQuery(sql2, args);
		c3 = _db.rawQuery(sql3, args);
		c4 = _db.rawQuery(sql4, args);
		c5 = _db.rawQuery(sql5, args);
		
	}
	
	/**
	 * Writes the saved rows into the freshly copied file, keeping their _id values; a saved row
	 * replaces an asset row with the same _id.
	 */
	private void escrituraDatosAntiguos() {
		
		SQLiteDatabase _db;
		if (PadMedActivity.DEBUG) Log.w("PADMED", "ESCRIBIENDO DATOS VIEJOS DE LA BASE DE DATOS GENERAL");
		
		_db = SQLiteDatabase.openDatabase(DB_PATH, null,SQLiteDatabase.OPEN_READWRITE);
		
		//NOTAS
		if (c!=null) {
			String sqlinsert;
			while (c.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO notas(_id, contenido, id_cat, id_tipo, id_elemento, name) VALUES (?, ?, ?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			c.getInt(0), c.getString(1),
			c.getInt(2),
			c.getInt(3),
			c.getInt(4),
			c.getString(5)}); 
			}
			c.close();
		}
		
	//FAVORITOS
		if (c2!=null) {
			String sqlinsert;
			while (c2.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO favoritos(_id, tipo, id, name) VALUES (?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			c2.getInt(0),
			c2.getInt(1),
			c2.getInt(2),
			c2.getString(3)}); 
			}
			c2.close();
		}
		
	//FAVORITOS USO
		if (c3!=null) {
			String sqlinsert;
			while (c3.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO favoritos_uso(_id, frecuencia, tipo, id, name) VALUES (?, ?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			c3.getInt(0),
			c3.getInt(1),
			c3.getInt(2),
			c3.getInt(3),
			c3.getString(4)}); 
			}
			c3.close();
		}
		
	//BIBLIOTECA CAT
		if (c4!=null) {
			String sqlinsert;
			while (c4.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO biblioteca_cat(_id, nombre) VALUES (?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			c4.getInt(0),
			c4.getString(1)}); 
			}
			c4.close();
		}
		
	//BIBLIOTECA
		if (c5!=null) {
			String sqlinsert;
			while (c5.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO biblioteca(_id, nombre, archivo, categoria) VALUES (?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			c5.getInt(0),
			c5.getString(1),
			c5.getString(2),
			c5.getInt(3)}); 
			}
			c5.close();
		}
	}

	//-------------------------------------------------------------------//
	public int getOldVersion() {
		// Returns -1 when nothing has been stored yet; the constructor relies on that value to
		// skip saving old rows.
		SharedPreferences settings = _context.getSharedPreferences("PADMED_GENERAL_VERSION", Context.MODE_PRIVATE);
    	version_old=settings.getInt("old",-1);
		return version_old;
    }
    
    public void setOldVersion(int v) {
    	SharedPreferences settings = _context.getSharedPreferences("PADMED_GENERAL_VERSION", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt("old", v);
    	editor.commit();
    }


}
