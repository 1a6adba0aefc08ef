/*
 * Keeps a read-only copy of a bundled calculators SQLite file and answers list queries against it.
 * The constructor calls createDataBase, which copies the asset over the file when the file is
 * missing or when the version saved in SharedPreferences is below DATABASE_VERSION, and then saves
 * the new version. openDataBase opens the file read-only and copies once more if that fails. The
 * query methods read the myDataBase field that openDataBase sets. They return only rows whose
 * valido column equals "si".
 */
package pad.med.lite.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import pad.med.lite.PadMedActivity;

public class CalculosDataBase extends SQLiteOpenHelper {
   
    //The Android's default system path of your application database.
	
	private static int DATABASE_VERSION = 20150324;
	/**
	 * A fixed absolute path rather than one taken from the Context, so copyDataBase, openDataBase,
	 * checkDataBase and getCalculos all use this one file.
	 */
	private static String DB_PATH = "/data/data/pad.med.lite/databases/";
	private static String DB_NAME = "calculos.sqlite";
 
    private SQLiteDatabase myDataBase; 
    private EditText et;
    private Context myContext = null;
    /**
     * Holds whatever getOldVersion last read, and is overwritten on each call.
     */
    private int version_old=0;
    
    
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public CalculosDataBase(Context context) {
    	
    	super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        try {
			// Runs on every construction, but it only copies when the file is missing or outdated.
			// An Error thrown from the outdated-file branch is not an IOException, so this catch
			// does not stop it.
			createDataBase(DB_PATH+DB_NAME);
		} catch (IOException e) {
			if(PadMedActivity.DEBUG)Log.e("PADMED","ERROR AL ABRIR BBDD CALCULOS");
		}
    }	
 
    
    @Override
	public synchronized void close() {
	    // The isOpen check skips a handle that is already closed. super.close still closes any
	    // database that the helper itself opened.
	    if(myDataBase != null && myDataBase.isOpen())
		    myDataBase.close();
	    super.close();
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	

	//no usado, en onUpgrade no se comprueba si existe un fichero de version mayor para xferirlo
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
    
    
    public void createDataBase(String myPath) throws IOException{
 
    	File f = new File(myPath);
	
    	// If a copy fails on a missing file, the failure is only logged and the version is not
    	// saved, so the next construction tries the copy again.
    	if (!f.exists()){
	
    		//si no existe copiamos
    		try {
    			copyDataBase();
    			setOldVersion(DATABASE_VERSION);
			} catch (IOException e) {
				if(PadMedActivity.DEBUG)Log.d(PadMedActivity.TAG,"ERROR ALA COPIAR LA BASE DE DATOS EN EL OPENDATABBDD DE CALCULOS");
				e.printStackTrace();
			}
	
    	}
    	else if (getOldVersion()<DATABASE_VERSION){
	 
        if(PadMedActivity.DEBUG)Log.d("PADMED","ESTAMOS COPIANDO LA BBD DE CALCULOS PORQUE HAY QUE ACTUALIZARLA"); 
    	//si la version antigua de la calcu es menor que la actual recopiamos de assets
    		try {
    			copyDataBase();
    			setOldVersion(DATABASE_VERSION);
			} catch (IOException e) {
				// Unlike the missing-file branch, a failed recopy here aborts with an Error.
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
 
    	return checkDB != null ? true : false;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		// Creates the databases folder if it is absent. FileOutputStream truncates an existing
		// file, so each copy replaces the whole file.
		new File(DB_PATH).mkdirs();
		OutputStream myOutput = new FileOutputStream(outFileName);
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop. Each chunk of up to 1024
		// bytes is written exactly as read.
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
    	try{

    		// Any exception is swallowed, which leaves myDataBase unchanged (null on a first
    		// call).
    		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch (Exception e) {}
        
        // Fallback: copy from assets again and retry the open. Failures here are also swallowed,
        // so myDataBase can still be null when this returns.
        if (myDataBase==null){
        	
	        try {
	        	copyDataBase();
	        	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);	
	        }catch(Exception e){}
        }
    }
 
 
    public Cursor getCalculos(String filter){
        Cursor c;
        try {
        	String[] args = {"si"};
        	// The slug is only written to the log. It is not used in the query.
        	if(PadMedActivity.DEBUG)Log.e("PADMED","BUSQUEDA DB::::"+toSlug(filter));
        	// The filter is bound as "%filter%", so it matches anywhere in nombre. For example,
        	// "ped" becomes "%ped%". A % or _ typed by the user still acts as a wildcard.
        	if(filter!=null)
        		c  = myDataBase.rawQuery("SELECT _id, nombre,clase, subtitulo  FROM calculos WHERE valido = ? AND nombre LIKE ? ORDER BY nombre COLLATE LOCALIZED",new String[]{"si", "%"+filter+"%"});
        	else 
        		c  = myDataBase.rawQuery("SELECT _id, nombre,clase, subtitulo  FROM calculos WHERE valido = ? ORDER BY nombre COLLATE LOCALIZED",args);
		} catch (Exception e) {
		    // After any failure, including a null myDataBase, the file is reopened read-only and
		    // the same query is run once more. A second failure reaches the caller.
		    myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		    String[] args = {"si"};
		    if(filter!=null)
	    		c  = myDataBase.rawQuery("SELECT _id, nombre,clase, subtitulo  FROM calculos WHERE valido = ? AND  nombre LIKE ? ORDER BY nombre COLLATE LOCALIZED",new String[]{"si", "%"+filter+"%"});
	    	else 
	    		c  = myDataBase.rawQuery("SELECT _id, nombre,clase, subtitulo  FROM calculos WHERE valido = ? ORDER BY nombre COLLATE LOCALIZED",args);
		}
        return c;
    }
    
    /**
     * Uses the same WHERE and ORDER BY as getCalculos with the same filter, so index i of this
     * list lines up with row i of that cursor.
     */
    public ArrayList<String> getClases(String filter){
    	Cursor cursor_local=null;
    	String[] args = {"si"};
    	String query=null;
    	if(filter==null){
    		query="SELECT clase FROM calculos  WHERE valido = ? ORDER BY nombre COLLATE LOCALIZED";
    	}else{
    		query="SELECT clase FROM calculos  WHERE valido = ? AND nombre LIKE ? ORDER BY nombre COLLATE LOCALIZED";
    		args=new String[]{"si", "%"+filter+"%"};
    	}
    	ArrayList<String> array;
    	// Any exception, such as a null myDataBase or a missing column, yields an empty list
    	// rather than an error.
    	try{
    			cursor_local = myDataBase.rawQuery(query,args);
    			int Totalrows=cursor_local.getCount();
    			
    			array = new ArrayList<String>();
    			if(PadMedActivity.DEBUG)Log.e("PADMED","FILTRO SELECCIONADO4::::"+filter);
    			if (Totalrows>0){
    		    	
    				int col1=cursor_local.getColumnIndexOrThrow("clase");
    	
    					while (cursor_local.moveToNext()) {	    
    	
	    					array.add(cursor_local.getString(col1));
    					}    			
    			}
    	
    		
			}catch(SQLiteConstraintException e){
				array = new ArrayList<String>();
				
			}catch(Exception e){
				array = new ArrayList<String>();
			}
    	
    	
    	
    	if (cursor_local!=null){
    		cursor_local.close();
    	}
    	
    	return array;
    	
    }
    /**
     * Same valido filter, but ordered by _id instead of by localized name. The list is empty if
     * the query fails.
     */
    public ArrayList<String> getAllClassesById(){
    	Cursor cursor_local=null;
    	String[] args = {"si"};
    	String query=null;
    
    		query="SELECT clase FROM calculos  WHERE valido = ? ORDER BY _id";

    	ArrayList<String> array;
    	try{
    			cursor_local = myDataBase.rawQuery(query,args);
    			int Totalrows=cursor_local.getCount();
    			
    			array = new ArrayList<String>();

    			if (Totalrows>0){
    		    	
    				int col1=cursor_local.getColumnIndexOrThrow("clase");
    	
    					while (cursor_local.moveToNext()) {	    
    	
	    					array.add(cursor_local.getString(col1));
    					}    			
    			}
    	
    		
			}catch(SQLiteConstraintException e){
				array = new ArrayList<String>();
				
			}catch(Exception e){
				array = new ArrayList<String>();
			}
    	
    	
    	
    	if (cursor_local!=null){
    		cursor_local.close();
    	}
    	
    	return array;
    	
    }
    
    public int getOldVersion(){		
        SharedPreferences settings = myContext.getSharedPreferences("PADMED_CALCULOS_VERSION",Context.MODE_PRIVATE);
        
        // Returns 0 when the key was never written, and 0 is below any DATABASE_VERSION.
        version_old= settings.getInt("old", 0);

        return version_old;	
    }
    
    public void setOldVersion(int v){
        SharedPreferences settings = myContext.getSharedPreferences("PADMED_CALCULOS_VERSION",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("old", v);
        // commit writes synchronously, so the version is stored before createDataBase returns.
        editor.commit();
    }
    
    /**
     * Drops every character that is not an ASCII letter, digit or hyphen, then lowercases. For
     * example, "Índice Apgar-2" becomes "ndiceApgar-2" and then "ndiceapgar-2". A null argument
     * throws NullPointerException.
     */
    public static String toSlug(String cadena){
    	
    	String fslug = cadena.replaceAll("[^a-zA-Z0-9-]","");
    	
    	String fslug1=fslug.toLowerCase(Locale.ENGLISH);
    	
    	if(PadMedActivity.DEBUG)Log.e("PADMED","CADENA SALIDA::::"+fslug1);
    	return fslug1;
    	
    }




	public String getClassById(int id) {
		Cursor cursor_local=null;
		
		// id is an int, so putting it straight into the SQL text cannot inject anything; the result
		// is null when no row matches or the query fails.
		String query="SELECT clase FROM calculos  WHERE _id = "+id+" ORDER BY nombre COLLATE LOCALIZED";
    	String[] args = {};
    	String clase=null;
    	try{
    			cursor_local = myDataBase.rawQuery(query,args);
    			int Totalrows=cursor_local.getCount();
    			
    			ArrayList<String> array= new ArrayList<String>();
    			
    			// Only the first row is read. With no row or a failed query, clase stays null.
    			if (cursor_local.moveToFirst()){
    		    	
    				clase= cursor_local.getString(cursor_local.getColumnIndex("clase"));
    			}
    			
			}catch(SQLiteConstraintException e){
				
				new ArrayList<String>();
				
			}catch(Exception e){
				new ArrayList<String>();
			}
    	
    	if (cursor_local!=null){
    		cursor_local.close();
    	}
    	
    	return clase;
	}
         
}
