/*
 * Receives a file shared from another app through an ACTION_SEND intent and lets the user store it
 * in the app's document library. onCreate opens a DatabaseManager, reads the stream URI from the
 * intent extras, and derives a display name and a file path from it. inicializarNewDocument then
 * wires up the form: a category spinner fed from the library categories, dialogs to rename the
 * file or add a category, and buttons to save or cancel. The save button reads the shared
 * Strnombre and path, copies the file into the chosen category and restarts at the splash screen.
 * onDestroy closes the database.
 */
package pad.med.lite.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.ArchivoAsset;
import pad.med.lite.PadMedActivity;
import pad.med.lite.R;
import pad.med.lite.SplashScreen;
import pad.med.lite.db.DatabaseManager;

/**
 * Allows you to open files from external applications. (e.g Dropbox, File explorer...)
 *
 */
public class OpenPDFActivity extends Activity {

	/** The information of the file to open*/
	String Strnombre;
	
	/** The access to the database*/
	DatabaseManager dbm;

	/** The layout where the GUI is located*/
	LinearLayout backGround;

	/** The file path*/
	String path;
	
	/** The file URI*/
	Uri uri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		String action = intent.getAction();
		// A null action leaves the activity open with no content view, while any action other than
		// ACTION_SEND finishes at once.
		if (action != null) {
			if (action.equals(Intent.ACTION_SEND)) {
				if(PadMedActivity.DEBUG) Log.w("PADMED","AGREGANDO ARCHIVO");
				Log.e("PADMED","AGREGANDO ARCHIVO");
				dbm = new DatabaseManager(this, 1);
				dbm.Open();
				setContentView(R.layout.adddocument);
				// getExtras() must not be null and EXTRA_STREAM must hold a Uri; otherwise the
				// following lines throw.
				uri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
					
				// Keeps only the last name component, e.g. a last segment "docs/guia.pdf" becomes
				// "guia.pdf".
				Strnombre=fileNameOf(uri.getLastPathSegment());
				path = uri.getPath();
				if (path.indexOf("//") != -1) {
					
				}
				// Drops everything up to the first "//" but keeps one slash. For example,
				// "/a//b/c.pdf" has "//" at index 2 and becomes "/b/c.pdf". With no "//", indexOf
				// gives -1 and substring(0) keeps the whole path.
				path = path.substring(path.indexOf("//") + 1);
				this.inicializarNewDocument();
				
			} else {
				this.finish();
			}

		}
	}
	
	/** Returns only the final name component of the given file name*/
	private static String fileNameOf(String name) {
		if (name == null) {
			return null;
		}
		String base = new File(name).getName();
		// File.getName returns "." or ".." unchanged for such names, so the dots are replaced,
		// giving "_" or "__".
		if (base.equals(".") || base.equals("..")) {
			return base.replace('.', '_');
		}
		return base;
	}

	/** Create the GUI that allows the user to choose the name and folder to save the document*/
	private void inicializarNewDocument() {
		final TextView nombre = (TextView) findViewById(R.id.nombre);
		final Spinner cat = (Spinner) findViewById(R.id.spinner1);
		Button btAceptar = (Button) findViewById(R.id.ok);
		Button btCancelar = (Button) findViewById(R.id.nok);
		Button newCat = (Button) findViewById(R.id.addCat);
		Button changeName = (Button) findViewById(R.id.edit);

		// Opens the database when onCreate has not already done so.
		if (dbm == null) {
			dbm = new DatabaseManager(this, 1);
			dbm.Open();
		}
		
		// The save button reads each selected item as a Cursor and takes its column 0 as the
		// category id.
		cat.setAdapter(dbm.LibraryCategories());
		
		nombre.setText(Strnombre);
		changeName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						OpenPDFActivity.this);
				alert.setTitle("Nombre de Archivo");
				LinearLayout container = new LinearLayout(OpenPDFActivity.this);
				container.setOrientation(LinearLayout.VERTICAL);
				TextView info = new TextView(OpenPDFActivity.this);
				info.setText("Nuevo nombre:");
				container.addView(info);
				final EditText et = new EditText(OpenPDFActivity.this);
				
				container.addView(et);
				alert.setPositiveButton("Aceptar",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The check runs on the text as typed, before .pdf is appended;
								// e.g. "informe" is checked as "informe" and stored as
								// "informe.pdf". A clash only shows an alert and keeps the
								// previous name.
								boolean exists = dbm.existDocumentName(et.getText().toString());
								if(exists){
									Crouton.showText(OpenPDFActivity.this,"Error. El nombre ya existe.",Style.ALERT);
								}else{
								Strnombre = et.getText().toString();
								if (!Strnombre.endsWith(".pdf")) {
									Strnombre = Strnombre + ".pdf";
								}
								nombre.setText(Strnombre);
								}
							}
						});
				alert.setNegativeButton("Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alert.setView(container);
				alert.show();
			}
		});
		newCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						OpenPDFActivity.this);
				alert.setTitle("Nueva categoría");
				LinearLayout container = new LinearLayout(OpenPDFActivity.this);
				container.setOrientation(LinearLayout.VERTICAL);
				TextView info = new TextView(OpenPDFActivity.this);
				info.setText("Nombre de la nueva categoría:");
				container.addView(info);
				
				final EditText et = new EditText(OpenPDFActivity.this);
				
				container.addView(et);
				alert.setPositiveButton("Aceptar",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Reloads the adapter and selects its last position, expecting the
								// new category to come last in LibraryCategories.
								dbm.createLibraryCat(et.getText().toString());
								cat.setAdapter(dbm.LibraryCategories());
								cat.setSelection(cat.getAdapter().getCount()-1);
								
							}
						});
				alert.setNegativeButton("Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				alert.setView(container);
				alert.show();
			}
		});
		btAceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean exists;
				// The name taken from the URI reaches this point unchecked, so this is its only
				// existence check.
				exists = dbm.existDocumentName(Strnombre);
				if(exists){
					Crouton.showText(OpenPDFActivity.this,"Error. El nombre ya existe.",Style.ALERT);
				}else {
					Crouton.showText(OpenPDFActivity.this,getString(R.string.adding_file_to_library),Style.INFO);

					Cursor c = (Cursor) cat.getSelectedItem();
					// The info message is shown before the copy of path under Strnombre into the
					// selected category id. The app then restarts at SplashScreen and this
					// activity finishes.
					ArchivoAsset.copyToLibrary(Strnombre,path,OpenPDFActivity.this,c.getInt(0));
					Intent i = new Intent(OpenPDFActivity.this,SplashScreen.class);
					startActivity(i);
					OpenPDFActivity.this.finish();
				}
			}
		});
		btCancelar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenPDFActivity.this.finish();
				
			}
		});
	}

	@Override
	public void onDestroy() {
		// dbm stays null when onCreate ran without ACTION_SEND, so this check avoids closing a
		// manager that was never opened.
		if (dbm != null)
			dbm.Close();
		super.onDestroy();
	}
	
}
