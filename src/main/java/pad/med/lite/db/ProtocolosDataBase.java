/*
 * Ships the protocols database as an app asset and keeps a copy of it in the app's internal files
 * directory. Construction copies the asset when the file is missing, or when the version saved in
 * SharedPreferences is older than DATABASE_VERSION, and then records the new version. openDataBase
 * later opens that copy read-only, and getDB hands the handle to callers. The SQLiteOpenHelper
 * callbacks are empty because the schema comes from the prebuilt file, not from onCreate or
 * onUpgrade.
 */
package pad.med.lite.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pad.med.lite.PadMedActivity;

public class ProtocolosDataBase extends SQLiteOpenHelper{
	
	private static String DB_NAME="protocolos_26052015.sqlite";
	private static int DATABASE_VERSION = 20150526;
	private String DB_PATH;
	/**
	 * Holds the last value read by getOldVersion; it is 0 until then.
	 */
	private int version_old=0;
	
	private SQLiteDatabase myDataBase;
	private Context _context;
	private String _name;
	
	public ProtocolosDataBase(Context context, String name,SQLiteDatabase.CursorFactory factory,int version)
	{
		// The superclass gets the class constants. The name argument is only kept in _name, and
		// the version argument is not passed on.
		super(context, DB_NAME, factory, DATABASE_VERSION);
		_context=context;
		_name=name;
		DB_PATH = _context.getFilesDir().getPath()+"/";
		try
		{
			if(PadMedActivity.DEBUG) Log.e("PADMED","CREANDO/ABRIENDO LA BBDD DE PROTOCOLOS");
			// Runs before any open, so the file exists by the time openDataBase is called.
			this.createDataBase(DB_PATH+DB_NAME);
		}
		catch(IOException io){
			if(PadMedActivity.DEBUG ) Log.e("PADMED","ALGUN PROBLEMA AL CREAR LA BASE DE DATOS");
			io.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		
		
		
	}
	
	
	public void createDataBase(String path) throws IOException {

			File f = new File(path);
			// On a first install the preference is absent, so getOldVersion returns 0. Since 0 <
			// 20150526, an existing file is recopied; a missing file is copied regardless of the
			// stored version.
			if (!f.exists()) {
				if(PadMedActivity.DEBUG) Log.e("PADMED","EL ARCHIVO NO EXISTE, LO COPIAMOS AL INTERIOR - PROTOCOLOS");
				try {
					// A failed first copy is only logged, leaving no saved version, so the next
					// construction tries again.
					this.copyDataBase();
					setOldVersion(DATABASE_VERSION);
				} catch (IOException e) {
					if(PadMedActivity.DEBUG) Log.e(PadMedActivity.TAG,
							"ERROR ALA COPIAR LA BASE DE DATOS EN EL OPENDATABBDD DE PROTOCOLOS");
					e.printStackTrace();
				}

			}

			else if (getOldVersion() < DATABASE_VERSION) {
				if(PadMedActivity.DEBUG) Log.e("PADMED" ,"ESTAMOS COPIANDO LA BBD DE PROTOCOLOS PORQUE HAY QUE ACTUALIZARLA");
				// The new version is recorded only after the copy, so a failed copy is retried on
				// the next start.
				try {
					this.copyDataBase();
					setOldVersion(DATABASE_VERSION);
				} catch (IOException e) {
					// Unlike the missing-file case, a failed upgrade copy escapes as an Error,
					// because the constructor catches only IOException.
					throw new Error("Error copying database");
				}
			}
	}

	public void openDataBase() throws SQLException {
		
		String myPath = DB_PATH + DB_NAME;
		
			try {
				
				// Open failures are swallowed. If the handle is still null, the asset is copied
				// over the file and opened once more, and a second failure leaves getDB returning
				// null.
				myDataBase = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
				
			} catch (Exception e) {
				
			}
			if (myDataBase == null) {
					try {
						
						copyDataBase();
						myDataBase = SQLiteDatabase.openDatabase(myPath, null,
								SQLiteDatabase.OPEN_READONLY);
						
					} catch (Exception e1) {
					 	
					}
				}
			

	}
	
	private void copyDataBase() throws IOException{
		
		if(PadMedActivity.DEBUG) Log.e("PADMED","WOWO3"+this.DB_PATH + DB_NAME);
		// The asset has the same name as the target file. FileOutputStream truncates any existing
		// file, which is then rewritten in 1024-byte chunks.
		InputStream myInput = _context.getAssets().open(DB_NAME);
		// PATH TO DB
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		
		// read returns -1 at the end of the stream, which stops the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}
	
	// Devuelve la version de la base de datos
		public int getOldVersion() {
			// Uses the private preferences file PADMED_PROTOCOLOS_VERSION under the key old, with
			// 0 when nothing has been saved.
			SharedPreferences settings = _context.getSharedPreferences("PADMED_PROTOCOLOS_VERSION", Context.MODE_PRIVATE);
			version_old = settings.getInt("old", 0);
			
			return version_old;
		}

		// Guarda la version que se va a poner
		public void setOldVersion(int v) {
			SharedPreferences settings = _context.getSharedPreferences("PADMED_PROTOCOLOS_VERSION", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("old", v);
			// commit writes synchronously, so the version is stored before createDataBase
			// continues.
			editor.commit();
		}
	
	public SQLiteDatabase getDB() {
		
		return myDataBase;
	}

}
