/*
 * Copies a prebuilt SQLite file from the app assets into the app's databases folder, and keeps
 * user rows across updates of that file. The decision rests on an integer stored under key "old"
 * in the "PADMED_GENERAL_VERSION" preferences. When that value is below DATABASE_VERSION, the
 * constructor reads five tables from the existing file at DB_PATH into the cursor fields. It then
 * overwrites the file with the asset, stores the new version, and replays those cursors into the
 * new file with INSERT OR REPLACE. The cursor fields are the only state passed from
 * guardadoDatosAntiguos to escrituraDatosAntiguos, so the read must come before the copy.
 */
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

public class DataBase extends SQLiteOpenHelper {
	private String _name;
	private Context _context;
	private static final int DATABASE_VERSION = 20150526;
	/**
	 * Fixed file databases/PADMED under the app data folder, used by the save, restore and
	 * copyDataBase steps; the constructor and onCreate copy to databases/ plus the given name
	 * instead.
	 */
	private String DB_PATH="";
	private String DATA_PATH="";
	private int version_old=0;

	/**
	 * Filled by guardadoDatosAntiguos and consumed and closed by escrituraDatosAntiguos; they stay
	 * null when no copy is attempted, so the restore skips every table.
	 */
	Cursor cursorNotas;
	Cursor cursorFavoritos;
	Cursor cursorFavoritosUso;
	Cursor cursorBibliotecaCat;
	Cursor cursorBiblioteca;
	
	//-----------------MANTENINIENTO DE PADMED-----------------//
	public DataBase(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory,	int version) {
		// The version argument is ignored; the helper is always built with DATABASE_VERSION.
		super(contexto, nombre, factory, DATABASE_VERSION);
		_context = contexto;
		_name = nombre;
		
		DATA_PATH=_context.getApplicationInfo().dataDir;
    	DB_PATH=DATA_PATH+"/databases/PADMED";
		
    	// -1 means no version was ever stored. For example, a stored 20150324 is below 20150526,
    	// so the rows are saved, the asset is copied and the rows are restored; a stored 20150526
    	// skips the copy.
    	int oldVersion=getOldVersion();
    	if (oldVersion<DATABASE_VERSION) {    		
    		try {
    			// The old rows must be read into cursors before the file is deleted and replaced
    			// below; a file a failed copy deleted has none.
    			if (oldVersion!=-1 && new File(DB_PATH).exists()) guardadoDatosAntiguos();
    			
    			if (PadMedActivity.DEBUG) Log.w("PADMED","ACTUALIZANDO LA BASE DE DATOS GENERAL");
				AssetManager am = _context.getAssets();
				
				String NAMEDB=_name;
				InputStream in = am.open(NAMEDB);
				Log.e("DATABASE:::CONSTRUCTOR",DATA_PATH+"/databases/"+NAMEDB);
				File f=new File(DATA_PATH+"/databases/"+NAMEDB);
				// The old file is removed before the asset is written in its place; mkdirs below
				// creates the folder on a first run, when it may not exist yet.
				f.delete();
				File prepare_dirs=new File(DATA_PATH+"/databases/");
	    		prepare_dirs.mkdirs();
				OutputStream of = new FileOutputStream(DATA_PATH+"/databases/"+_name);
				byte[] buffer = new byte[1024];
		        int len1 = 0;
		        // read returns -1 at the end of the asset, which ends the loop; each pass writes
		        // only the len1 bytes actually read into the 1024-byte buffer.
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
    	
    	// Uses the version read before the copy, so on a first run (-1) nothing is restored even
    	// though a copy was just made.
    	if (oldVersion!=-1) escrituraDatosAntiguos();

	}
	
	private void copyDataBase() throws IOException  {
		// DB_PATH already names the file.
		String outFileName = DB_PATH;
		if (PadMedActivity.DEBUG) Log.d("PADMED","===>>COPIANDO LA BASE DE DATOS GENERAL A:"+outFileName);
		
    	InputStream myInput = _context.getAssets().open(_name);
    	Log.e("copyDataBase",outFileName);
    	File f=new File(outFileName);
    	// FileOutputStream truncates an existing file, so the old contents never mix with the
    	// asset bytes.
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
	
	/**
	 * On the missing-file branch the stored version is left as it was, and a copy failure is only
	 * logged.
	 */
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
    				// On the update branch an IOException becomes an Error, which the caller
    				// cannot catch as an IOException.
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
		
		String sqlNotas="SELECT * FROM notas";
		String sqlFavoritos="SELECT * FROM favoritos";
		String sqlFavoritosUso="SELECT * FROM favoritos_uso";
		String sqlBibliotecaCat="SELECT * FROM biblioteca_cat";
		String sqlBiblioteca="SELECT * FROM biblioteca";
		
		// The handle is not closed here, because the five cursors read from it later in
		// escrituraDatosAntiguos.
		_db = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
		
		// A table missing from the old file makes rawQuery throw, which ends the method before the
		// later cursors are set.
		cursorNotas = _db.rawQuery(sqlNotas, args);
		cursorFavoritos = _db.rawQuery(sqlFavoritos, args);
		cursorFavoritosUso = _db.rawQuery(sqlFavoritosUso, args);
		cursorBibliotecaCat = _db.rawQuery(sqlBibliotecaCat, args);
		cursorBiblioteca = _db.rawQuery(sqlBiblioteca, args);
		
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
		if (cursorNotas!=null) {
			String sqlinsert;
			while (cursorNotas.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO notas(_id, contenido, id_cat, id_tipo, id_elemento, name) VALUES (?, ?, ?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			cursorNotas.getInt(0), cursorNotas.getString(1),
			cursorNotas.getInt(2),
			cursorNotas.getInt(3),
			cursorNotas.getInt(4),
			cursorNotas.getString(5)}); 
			}
			// The field keeps the closed cursor; a second call in the same object would skip or
			// fail on it.
			cursorNotas.close();
		}
		
	//FAVORITOS
		if (cursorFavoritos!=null) {
			String sqlinsert;
			while (cursorFavoritos.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO favoritos(_id, tipo, id, name) VALUES (?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			cursorFavoritos.getInt(0),
			cursorFavoritos.getInt(1),
			cursorFavoritos.getInt(2),
			cursorFavoritos.getString(3)}); 
			}
			cursorFavoritos.close();
		}
		
	//FAVORITOS USO
		if (cursorFavoritosUso!=null) {
			String sqlinsert;
			while (cursorFavoritosUso.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO favoritos_uso(_id, frecuencia, tipo, id, name) VALUES (?, ?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			cursorFavoritosUso.getInt(0),
			cursorFavoritosUso.getInt(1),
			cursorFavoritosUso.getInt(2),
			cursorFavoritosUso.getInt(3),
			cursorFavoritosUso.getString(4)}); 
			}
			cursorFavoritosUso.close();
		}
		
	//BIBLIOTECA CAT
		if (cursorBibliotecaCat!=null) {
			String sqlinsert;
			while (cursorBibliotecaCat.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO biblioteca_cat(_id, nombre) VALUES (?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			cursorBibliotecaCat.getInt(0),
			cursorBibliotecaCat.getString(1)}); 
			}
			cursorBibliotecaCat.close();
		}
		
	//BIBLIOTECA
		if (cursorBiblioteca!=null) {
			String sqlinsert;
			while (cursorBiblioteca.moveToNext()) {
				sqlinsert="INSERT OR REPLACE INTO biblioteca(_id, nombre, archivo, categoria) VALUES (?, ?, ?, ?)";
				
				if (PadMedActivity.DEBUG) Log.e("PADMED","ESCRIBIENDO DATOS: "+sqlinsert);
		    	_db.execSQL(sqlinsert, new Object[]{
			cursorBiblioteca.getInt(0),
			cursorBiblioteca.getString(1),
			cursorBiblioteca.getString(2),
			cursorBiblioteca.getInt(3)}); 
			}
			cursorBiblioteca.close();
		}
	}

	//-------------------------------------------------------------------//
	public int getOldVersion() {
		SharedPreferences settings = _context.getSharedPreferences("PADMED_GENERAL_VERSION", Context.MODE_PRIVATE);
    	// Also cached in version_old; -1 tells the constructor no version was ever stored.
    	version_old=settings.getInt("old",-1);
		return version_old;
    }
    
    public void setOldVersion(int v) {
    	SharedPreferences settings = _context.getSharedPreferences("PADMED_GENERAL_VERSION", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt("old", v);
    	// commit writes synchronously, so the value is on disk before the constructor goes on.
    	editor.commit();
    }


}
