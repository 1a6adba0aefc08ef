/*
 * Edits one library document whose id arrives in the ID extra. The name field and the title are
 * prefilled, the spinner lists library categories, and Aceptar saves the selected category and the
 * new name before finishing. One DatabaseManager is shared by all the handlers; each use opens it,
 * does its work and closes it again, so it stays closed between clicks. The new-category dialog
 * adds a category and rebinds the spinner.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

public class modifyDocument extends Activity{
int id;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Bundle extras = getIntent().getExtras(); 
        // getExtras is dereferenced directly, so the starting intent must carry extras; getInt
        // returns 0 when ID is absent.
        id = extras.getInt("ID");
       
        setContentView(R.layout.adddocument);        
        
        final TextView title = (TextView) findViewById(R.id.titulo);
        final DatabaseManager dbm = new DatabaseManager(this, 1);
        dbm.Open();
        title.setText("Modificando documento " + dbm.getName(Data.BIBLIOTECA, id));
        
        final EditText nombre = (EditText) findViewById(R.id.nombre);
        final Spinner cat = (Spinner) findViewById(R.id.spinner1);
        final Button btAceptar = (Button) findViewById(R.id.ok);
        final Button btCancelar = (Button) findViewById(R.id.nok);
        final Button newCat = (Button) findViewById(R.id.addCat);
        
        // The spinner adapter is cursor-backed, so the save handler reads its selected item as a
        // Cursor.
        cat.setAdapter(dbm.LibraryCategories());
        
        nombre.setText(dbm.getName(Data.BIBLIOTECA, id));
        
        // Closed once the screen is filled; the handlers reopen it for their own writes.
        dbm.Close();
        
        newCat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(modifyDocument.this);

				alert.setTitle("Nueva categoría");
				LinearLayout container = new LinearLayout(modifyDocument.this);
				TextView info = new TextView(modifyDocument.this);
				info.setText("Nombre de la nueva categoría:");
				container.addView(info);
				final EditText et = new EditText(modifyDocument.this);
				container.addView(et);
							
				alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Blank or whitespace-only names are rejected with an alert; otherwise the
						// category is created with the text as typed, untrimmed, and the spinner
						// is rebound so the new category appears.
						if(et.getText().toString().trim().equals("")){
							Crouton.showText(modifyDocument.this, "Introduce un nombre de categoría", Style.ALERT);
						}else{
							dbm.Open();
							dbm.createLibraryCat(et.getText().toString());
							cat.setAdapter(dbm.LibraryCategories());
							dbm.Close();
						}
					}
				});

				alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.setView(container);
				alert.show();
			}
		});

        
        btAceptar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Column 0 of the selected category row is used as the category id; the helper is
				// reopened around the update and closed before the activity finishes.
				Cursor c = (Cursor) cat.getSelectedItem();
				dbm.Open();
				dbm.modifyDocument(id, c.getInt(0), nombre.getText().toString());
				dbm.Close();
				finish();
				
			}
		});
        
        btCancelar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
        
    }
}
