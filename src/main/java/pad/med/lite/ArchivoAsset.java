package pad.med.lite;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

/**
 * Clase utilizada para guardar archivos a la SD;
 * 
 *
 */
public class ArchivoAsset {
	/**
	 * Path del fichero en la SD.
	 */
	private File	_path;
	/**
	 * Nombre con el que se guarda o se obtiene el fichero.
	 */
	private String	_file;

	/**
	 * Contexto
	 */
	private Context _c;
	
	/**
	 * Tipo del fichero, indice en Data.types.
	 */
	private int _type;

	/**
	 * Guarda el path
	 * 
	 * @param path
	 */
	public void setPath(File path) {
		_path = path;
	}

	/**
	 * Guarda el contexto
	 * 
	 * @param c
	 */
	public void setContext(Context c) {
		_c = c;
	}

	/**
	 * Guarda el nombre del fichero.
	 * 
	 * @param file
	 */
	public void setFile(String file) {
		_file = file;
	}
	

	/**
	 * Obtiene el path.
	 * 
	 * @return
	 */
	public File getPath() {
		return _path;
	}

	/**
	 * Obtiene el contexto.
	 * 
	 * @return
	 */
	public Context getContext() {
		return _c;
	}

	/**
	 * Obtiene el nombre del fichero.
	 * 
	 * @return
	 */
	public String getFile() {
		return _file;
	}

	/**
	 * Devuelve el URI del fichero.
	 * 
	 * @return
	 */
	public Uri getUri() {
		// The URI points at the copy under /tmp/padMed/, not at the asset, so it only resolves to
		// content after copyToSd has run.
		return (Uri.fromFile(_path));
	}

	/**
	 * Constructor de la clase.
	 * 
	 * @param fich
	 * @param c
	 */
	public ArchivoAsset(int type, String fich, Context c) {
		// Obtenemos el path externo.
		File sdCard = Environment.getExternalStorageDirectory();

		// Every instance with the same fich shares this path, so a second copy overwrites the
		// first and deleteFromSd removes it for both.
		File dir = new File(sdCard.getAbsolutePath() + "/tmp/padMed/" + fich);

		// Cogemos el directorio de salida y comprobamos si esta creado.
		File tmpFolder = new File(sdCard.getAbsolutePath() + "/tmp/");
		// mkdir creates one level only, so /tmp/ must exist before /tmp/padMed/ can be made; the
		// order of these two checks matters.
		if (!tmpFolder.exists())
			tmpFolder.mkdir();

		// Cogemos el directorio de salida y comprobamos si esta creado.
		File folder = new File(sdCard.getAbsolutePath() + "/tmp/padMed/");
		if (!folder.exists())
			folder.mkdir();

		setPath(dir);
		setFile(fich);
		setContext(c);
		_type = type;
	}

	/**
	 * Copia el fichero a la SD desde los Asset.
	 */
	public void copyToSd() {

		try {

			AssetManager am = _c.getAssets();
			// The asset subfolder is Data.types[_type], so _type must be a valid index there or
			// open throws and the catch below shows the toast.
			InputStream in = am.open(Data.types[_type] + "/" + _file);

			OutputStream of = new FileOutputStream(_path);

			byte[] buffer = new byte[1024];
			int len;

			// read returns -1 at end of stream; a return of 0 would also end the loop, which for a
			// blocking stream only happens at the end.
			while ((len = in.read(buffer)) > 0) {
				of.write(buffer, 0, len);
			}
			// The streams are closed only on success; if read or write throws, neither is closed
			// before the toast is shown.
			of.close();
			in.close();
		} catch (Exception e) {
			if(PadMedActivity.DEBUG) Log.e("Fichero", "Error copiando a la SD.");
			// The toast uses the stored context, so copyToSd needs _c to be able to show UI when
			// it fails.
			Toast toast = Toast.makeText(getContext(), "Error copiando a la SD", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Abre un PDF con un intent.
	 */
	public void open() {
		try {
			Intent intent = new Intent();
			// NEW_TASK lets startActivity work when _c is an application or other non-activity
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			String category = new String("android.intent.category.DEFAULT");
			intent.addCategory(category);
			intent.setDataAndType(Uri.fromFile(_path), "application/pdf");
			// If no installed app handles application/pdf, startActivity throws and the failure is
			// only logged when DEBUG is on.
			this._c.startActivity(intent);

		} catch (Exception e) {
			if(PadMedActivity.DEBUG) Log.e("Fichero", "Error Leyendo desde la Sd.");
		}
	}

	/**
	 * Borra de la SD el fichero.
	 */
	public void deleteFromSd() {
		try {
			if (_path.exists()) {
				_path.delete();
			}
		} catch (Exception e) {
			if(PadMedActivity.DEBUG) Log.e("Fichero", "Error eliminando fichero.");
		}
	}

	/**
	 * Metodo para copiar fichero a la librería
	 * 
	 * @param nombre
	 * @param path
	 * @param c
	 * @param tipo
	 */
	public static void copyToLibrary(String nombre, String path, Context c, int tipo) {

		File f = new File(Environment.getExternalStorageDirectory() + "/padmed/pdf/");
		File inputFile = new File(path);
		
		// The stored name gets ".pdf" added only if missing, so "guia" and "guia.pdf" end up as
		// the same file, while nombre is stored in the database unchanged.
		String outPath = Environment.getExternalStorageDirectory() + "/padmed/pdf/" + nombre;
		if(!outPath.endsWith(".pdf"))
			outPath+=".pdf";
		// mkdirs builds the whole /padmed/pdf/ chain, unlike the single-level mkdir used in the
		// constructor.
		f.mkdirs();

		InputStream in;
		OutputStream out;

		try {

			// Abrimos el fichero a copiar.
			in = new FileInputStream(inputFile);
			out = new FileOutputStream(outPath);

			// Transfiere bytes desde el InputFile al OutputFile
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();

			// The library row is added only after the copy has finished, so a failed copy leaves
			// no database entry pointing at a partial file.
			DatabaseManager _dbm = new DatabaseManager(c,1);
			_dbm.Open();
			_dbm.addLibrary(nombre, outPath, tipo);
			_dbm.Close();
			
		} catch (Exception e) {
			// Any failure, from opening the source to the database insert, ends here with the
			// exception message shown to the user.
			Toast toast = Toast.makeText(c, c.getString(R.string.error_inserting_into_library)+e.getMessage(), Toast.LENGTH_LONG);
			toast.show();
		}

	}
	
}
