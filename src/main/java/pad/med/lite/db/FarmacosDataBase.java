/*
 * Gives access to a prebuilt drug database shipped as the asset DB_NAME and copied to a fixed path
 * under the app's databases folder. The constructor runs createDataBase, which copies the asset
 * when the file is missing or when the version in the "PADMED_FARMACOS_VERSION" preferences is
 * below DATABASE_VERSION. Callers then call openDataBase, since every query reads the shared
 * myDataBase handle. The queries join farmaco, farmaco_dato and datos_far and return either
 * cursors, which the caller must close, or flat string lists. addFavorito writes to favoritos_mar
 * and switches the shared handle to read-write when needed.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import pad.med.lite.PadMedActivity;

public class FarmacosDataBase extends SQLiteOpenHelper {

	/**
	 * Compared with the stored preference value in createDataBase and also passed to the helper as
	 * its schema version.
	 */
	private static int DATABASE_VERSION = 20150324;
	
	private static String DB_NAME = "farmacos_05032015.sqlite";
	
	private int version_old=0;
	private SQLiteDatabase myDataBase;
    private String DB_PATH = "/data/data/pad.med.lite/databases/";
    private Context myContext = null;

    public FarmacosDataBase(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		myContext = context;
		try {
			// Only IOException is swallowed here; the Error thrown on a failed update copy in
			// createDataBase still leaves the constructor.
			createDataBase(DB_PATH+DB_NAME);
		} catch (IOException e) {
		}

	}
    
    public void openDataBase() throws SQLException {
    	String myPath = DB_PATH + DB_NAME;
    	try {
    		// If the open fails on a first call, myDataBase stays null, so the asset is copied
    		// again and the open retried; a second failure leaves it null.
    		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	} catch(Exception e) {
    	}
    	if (myDataBase==null) {
    		try {
				copyDataBase();
				myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);    			
    		} catch(Exception e) {    			
    		}
    	}
	}
    
    public void Close() {
    	// Requires a successful openDataBase; unlike close() it neither checks for null nor closes
    	// the helper.
    	myDataBase.close();
    }
    
    @Override
    public synchronized void close() {	   
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    // Closes the handle opened by openDataBase, then any handle the helper itself holds.
    	    super.close();
    }
    
    @Override
   	public void onCreate(SQLiteDatabase db) {
   		
   	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void createDataBase(String path) throws IOException {
    	File f=new File(path);

    	if (!f.exists()) {
    		try {
    			copyDataBase();
    			setOldVersion(DATABASE_VERSION);
    		} catch(IOException e) {
    			if (PadMedActivity.DEBUG) Log.d(PadMedActivity.TAG, "ERROR ALA COPIAR LA BASE DE DATOS DE FARMACOS");
    			e.printStackTrace();
    		}
    	} else {
    		// getOldVersion defaults to 0, so an existing file with no stored version is also
    		// overwritten; a failed copy here throws an Error instead of being logged.
    		if (getOldVersion()<DATABASE_VERSION) {
    			if (PadMedActivity.DEBUG) Log.d("PADMED","ESTAMOS COPIANDO LA BBD DE FARMACOS PORQUE HAY QUE ACTUALIZARLA");
    			try {
    				copyDataBase();
    				setOldVersion(DATABASE_VERSION);
    			} catch(IOException e) {
    				throw new Error("Error copying database");
    			}
    		}
    	}
	}
	
	/**
	 * True only when the file opens read-only; the test handle is closed at once.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) checkDB.close();

		return checkDB == null ? false : true;
	}
	
	 private void copyDataBase() throws IOException {
		 	
	    	InputStream myInput = myContext.getAssets().open(DB_NAME);
	        String outFileName = DB_PATH + DB_NAME;
	        // Creates the databases folder on a first run; FileOutputStream then truncates any
	        // existing file before the 1024-byte chunks are written.
	        new File(DB_PATH).mkdirs();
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
	
	 
	 public Cursor getCategorias(String filter) {
			Cursor cursor;
			
			 try {
					String[] args={};
					// DISTINCT covers id, name and ampolla together, so a drug linked to two
					// different ampolla values gives two rows.
					String query="SELECT DISTINCT farmaco._id AS _id, farmaco.name AS name, datos_far.ampolla AS ampolla FROM farmaco, datos_far, farmaco_dato WHERE farmaco._id = farmaco_dato._id_far AND datos_far._id = farmaco_dato._id_dato ORDER BY farmaco._id";
					if (filter!=null) {
						query="SELECT DISTINCT farmaco._id AS _id, farmaco.name AS name, datos_far.ampolla AS ampolla FROM farmaco, datos_far, farmaco_dato WHERE farmaco._id = farmaco_dato._id_far AND datos_far._id = farmaco_dato._id_dato AND farmaco.name LIKE ? ORDER BY farmaco._id";
						// The filter is bound as a LIKE pattern, e.g. "para" becomes "%para%" and
						// matches any name containing it, case-insensitively for ASCII letters.
						args=new String[]{"%"+filter+"%"};
					} 
					cursor = myDataBase.rawQuery(query, args);
			 } catch (Exception e) {
				 	// Any failure, such as a null handle when openDataBase was never called,
				 	// reopens the fixed path read-write and runs the same query again; a second
				 	// failure propagates.
				 	myDataBase=SQLiteDatabase.openDatabase("/data/data/pad.med.lite/databases/"+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
					String[] args={};
					String query="SELECT DISTINCT farmaco._id AS _id, farmaco.name AS name, datos_far.ampolla AS ampolla FROM farmaco, datos_far, farmaco_dato WHERE farmaco._id = farmaco_dato._id_far AND datos_far._id = farmaco_dato._id_dato ORDER BY farmaco._id";
					if (filter!=null) {
						query="SELECT DISTINCT farmaco._id AS _id, farmaco.name AS name, datos_far.ampolla AS ampolla FROM farmaco, datos_far, farmaco_dato WHERE farmaco._id = farmaco_dato._id_far AND datos_far._id = farmaco_dato._id_dato AND farmaco.name LIKE ? ORDER BY farmaco._id";
						args=new String[]{"%"+filter+"%"};
					} 
					cursor = myDataBase.rawQuery(query, args);
			 }
			
			return cursor;
	 }
	 
	//**Methods to get number and sub parts of the medicines**
	 //Get the number of sub-farmacos that have a main farmaco
	 public int getNumberOfSubPartsOfFarmaco(int id) {
		 Cursor c=null;
		 
		 // The id is an int, so string concatenation can add only digits to the SQL.
		 String query="SELECT _id_dato FROM farmaco_dato WHERE _id_far="+id;		
		 int result = 0;
		 
		 try {
			 c=myDataBase.rawQuery(query, null);
			 result=c.getCount();
			 c.close();
		 } catch(Exception e) {
			 e.printStackTrace();
			 if (c!=null) c.close();
			 // A failed query also returns 0, so 0 means either no linked rows or an error.
			 result=0;
		 }
		 
		 return result;
	 }
	 //Get all the data of a farmaco or a sub-farmaco from the DB
	 //@param "id" is the "_id" of the farmaco and @param "sub" is de subfarmaco
	 //@return an ArrayList<String> with al the data of the farmaco in that order: 0-subname, ampolla, indicaciones, dosisbolo, dosismantenimiento, insrenal, inshepa, ci
	 public ArrayList<String> getDataForFarmaco(int id, String sub) {
		 ArrayList<String> array;
		 Cursor cursor_local=null;
		 
		 String query="SELECT d.subname, d.ampolla, d.indicaciones, d.dosisbolo, d.dosismantenimiento, d.insrenal, d.inshepa, d.ci FROM datos_far d, farmaco_dato fd WHERE d._id=fd._id_dato AND fd._id_far="+id;
		 String[] args=null;
		 // sub must not be null, because equals is called outside the try; an empty string selects
		 // every linked subtype.
		 if (!sub.equals("")) {
			 query+=" AND d.subname=?";
			 args=new String[]{sub};
		 }
		 try {
			 cursor_local=myDataBase.rawQuery(query, args);
			 int result=cursor_local.getCount();
			 array=new ArrayList<String>();
			 
			 if (result>0) {
				 int ncolumna_subname=cursor_local.getColumnIndexOrThrow("subname");
				 int ncolumna_ampolla=cursor_local.getColumnIndexOrThrow("ampolla");
				 int ncolumna_indicaciones=cursor_local.getColumnIndexOrThrow("indicaciones");
				 int ncolumna_dosisbolo=cursor_local.getColumnIndexOrThrow("dosisbolo");
				 int ncolumna_dosismantenimiento=cursor_local.getColumnIndexOrThrow("dosismantenimiento");
				 int ncolumna_insrenal=cursor_local.getColumnIndexOrThrow("insrenal");
				 int ncolumna_inshepa=cursor_local.getColumnIndexOrThrow("inshepa");
				 int ncolumna_ci=cursor_local.getColumnIndexOrThrow("ci");
				 
				 // Each row appends eight strings, so with two subtypes the list holds 16 entries
				 // and the second row starts at index 8.
				 while (cursor_local.moveToNext()) {					 
					 if (PadMedActivity.DEBUG) Log.d(PadMedActivity.TAG,cursor_local.getString(ncolumna_subname));
					 array.add(cursor_local.getString(ncolumna_subname));
					 array.add(cursor_local.getString(ncolumna_ampolla));
					 array.add(cursor_local.getString(ncolumna_indicaciones));
					 array.add(cursor_local.getString(ncolumna_dosisbolo));
					 array.add(cursor_local.getString(ncolumna_dosismantenimiento));
					 array.add(cursor_local.getString(ncolumna_insrenal));
					 array.add(cursor_local.getString(ncolumna_inshepa));
					 array.add(cursor_local.getString(ncolumna_ci));
				 }				 
			 }
		 } catch(SQLiteConstraintException e) {
			 array=new ArrayList<String>();
		 } catch(Exception e) {			 
			 array=new ArrayList<String>();
		 }
		 if (cursor_local!=null) cursor_local.close();
		 return array;
	 }
	 
	 public ArrayList<String> getSubtipesForFarmaco(int id) {
		 if (PadMedActivity.DEBUG) Log.d(PadMedActivity.TAG,"NUMERO DE OBJETO RECIBIDO: "+id);
		 ArrayList<String> array;
		 Cursor cursor_local=null;
		 String query="SELECT d.subname "+
		 					"FROM datos_far d, farmaco_dato fd "+
				 "WHERE d._id=fd._id_dato "+
		 					"AND fd._id_far="+id;
		 try {
			 cursor_local=myDataBase.rawQuery(query, null);
			 int result=cursor_local.getCount();
			 array=new ArrayList<String>();
			 
			 if (result>0) {
				 int ncolumna_subname=cursor_local.getColumnIndexOrThrow("subname");

				 // One subname per farmaco_dato link, in the order the query returns them.
				 while (cursor_local.moveToNext()) {
					 Log.d(PadMedActivity.TAG,cursor_local.getString(ncolumna_subname));
					 array.add(cursor_local.getString(ncolumna_subname));
				 }				 
			 }
		 } catch(SQLiteConstraintException e) {
			 array=new ArrayList<String>();
		 } catch(Exception e) {			 
			 array=new ArrayList<String>();
		 }
		 if (cursor_local!=null) cursor_local.close();
		return array; 
	 }

	public void addFavorito(int id) {
		
		String[] args={""+id};
		Cursor c;
		 try {
			 c=myDataBase.rawQuery("SELECT * FROM favoritos_mar WHERE id=?", args);
		 } catch(Exception e ) {
			 // On failure the query is retried on the database reopened read-write.
			 myDataBase=SQLiteDatabase.openDatabase("/data/data/pad.med.lite/databases/"+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			 c=myDataBase.rawQuery("SELECT * FROM favoritos_mar WHERE id=?", args);
		 }
         // The lookup stops a second row for the same id; a read-only handle is swapped for a
         // read-write one before the insert.
         if (c.getCount()==0) {
        	 if (myDataBase.isReadOnly()) myDataBase=SQLiteDatabase.openDatabase("/data/data/pad.med.lite/databases/"+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        	 myDataBase.execSQL("INSERT INTO favoritos_mar(id) VALUES ("+id+")");
         }

	}
	
	//----------------------------------------------------------//
	public int getOldVersion() {
		SharedPreferences settings = myContext.getSharedPreferences("PADMED_FARMACOS_VERSION", Context.MODE_PRIVATE);
    	// Defaults to 0, so a missing preference counts as older than any positive
    	// DATABASE_VERSION.
    	version_old=settings.getInt("old",0);
		return version_old;
    }
    
    public void setOldVersion(int v) {
    	SharedPreferences settings = myContext.getSharedPreferences("PADMED_FARMACOS_VERSION", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putInt("old", v);
    	editor.commit();
    }
    
    //Devuelve el cursor con el nombre y el id de los fármacos marcados como favoritos
    public Cursor getFavoritosFarmacosMarcados() {
    	// One row per favoritos_mar entry that matches a farmaco id; the caller closes the cursor.
    	String query="SELECT farmaco.name AS name, farmaco._id AS _id FROM farmaco,favoritos_mar WHERE favoritos_mar.id=farmaco._id";
		
		return myDataBase.rawQuery(query, null);
    }
    
    public Cursor getFavoritosFarmacosMar(Cursor favoritos, String order) {
    	// favoritos must have a row: only column 0 of its first row is used, so that value must be
    	// a comma-separated id list, e.g. "3,7,12" gives IN (3,7,12); order is pasted in as the
    	// ORDER BY text, e.g. "name".
    	favoritos.moveToFirst();
    	
    	String query="SELECT name, _id FROM farmaco WHERE _id IN ("+favoritos.getString(0)+") ORDER BY "+order;
		
		return myDataBase.rawQuery(query, null);
    }


}
