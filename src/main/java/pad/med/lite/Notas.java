/*
 * Shows one stored note, picked by the ID extra, and lets the user edit it or jump to the item it
 * is attached to. onCreate reads the extras and fills either a read-only TextView or an EditText
 * from DatabaseManager. It also opens the protocol, drug and algorithm databases and wires the
 * buttons: Edit swaps to the editable view, and Save writes the text back and finishes. The go-to
 * button branches on IDTIPO to a protocol section menu, a drug screen or chooser, an algorithm
 * image, a lab screen or a library PDF. onDestroy deletes any copied PDF and closes each manager
 * that onCreate opened.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;

import pad.med.lite.db.AlgoritmosDataBase;
import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;
import pad.med.lite.db.ProtocolosDBManager;

public class Notas extends Activity {
	
	/**
	 * createOrOpenFarmaco builds the drug subtype chooser into these fields. The item listener
	 * reads dialogoOpciones to dismiss the chooser, so it must hold the dialog that is actually
	 * shown.
	 */
	private Dialog dialogoOpciones=null;
    AlertDialog.Builder builder=null;
    ListView modeList=null;
    ArrayAdapter<String> opcionesLongClick=null;
	
	
	DatabaseManager dbm;
	private AlgoritmosDataBase dbm_algoritmos;
	private ProtocolosDBManager _dbm_protocolos;
	FarmacosDataBase _dbm_farma;
	private ProtocolosDBManager _dbm_proto;
	LinearLayout ll_nota;
	ArchivoAsset pdf;
	String nombre;
	LinearLayout ll_saveedit_buttons;
	LinearLayout backGround;
	/**
	 * 0, which is also the value when the EDIT extra is absent, opens the note read-only; any
	 * other value opens it straight in edit mode.
	 */
	int edit_nota = 0;
	/**
	 * id is the note's row id, id_tipo the Data category of the attached element and id_ele that
	 * element's id, which is -1 when the note has no element.
	 */
	int id,id_tipo,id_ele;
	int id_nota;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notas_2);
		
		ll_nota = (LinearLayout) findViewById(R.id.ll_nota);
		ll_saveedit_buttons  = (LinearLayout) findViewById(R.id.ll_saveedit_buttons);
		
		SharedPreferences get = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
		
		get.getString("backGroundColor", "valorPorDefecto");
		
		_dbm_protocolos=new ProtocolosDBManager(this, 0);
		_dbm_protocolos.Open();
		
		// The launching Intent must carry these extras; an int key that is absent reads as 0.
		Bundle nota = this.getIntent().getExtras();
		if(PadMedActivity.DEBUG) Log.e("PADMED", "AÑADIMOS NOTA EL ID ES::::" + nota.getInt("ID"));
		
		id = nota.getInt("ID");
		id_tipo = nota.getInt("IDTIPO");
		id_ele = nota.getInt("IDELE");
		if(nota.containsKey("EDIT")) edit_nota = nota.getInt("EDIT");
		
		TextView title = (TextView) findViewById(R.id.title_note);
		final Button edit = (Button) findViewById(R.id.edit);
		final Button save = (Button) findViewById(R.id.save);
		
		final Button gotoelement = (Button) findViewById(R.id.go_to_element);
		
		// Notes created on the list screen pass IDELE -1, so there is nothing to navigate to and
		// the button is hidden.
		if(id_ele == -1)
			gotoelement.setVisibility(Button.GONE);
		
		final TextView text2 =(TextView)findViewById(R.id.nota2);
		final EditText text = (EditText) findViewById(R.id.nota);
		
		dbm = new DatabaseManager(this,1);
		dbm.Open();
		
		// Read-only mode puts the stored content in text2 and leaves the EditText empty; Edit
		// later moves the content across.
		if(edit_nota == 0 ){
			ll_saveedit_buttons.setVisibility(LinearLayout.VISIBLE);
			edit.setVisibility(View.VISIBLE);
			save.setVisibility(View.GONE);
			text.setText("");
			text2.setVisibility(View.VISIBLE);
			text2.setText(dbm.getNoteContent(id));
		}
		else{
			ll_saveedit_buttons.setVisibility(LinearLayout.VISIBLE);
			ll_nota.setVisibility(LinearLayout.VISIBLE);
			save.setVisibility(View.VISIBLE);
			edit.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text2.setText("");
			text.setText(dbm.getNoteContent(id));
			text.setTextColor(Color.WHITE);
		}
		
		// pdf starts as an asset named NOEXISTE so that onDestroy and the Documento button have an
		// object to call deleteFromSd on before any real PDF is copied.
		pdf = new ArchivoAsset(0,"NOEXISTE",this);
		_dbm_proto=new ProtocolosDBManager(this, 0); 
		_dbm_proto.Open();
		_dbm_farma = new FarmacosDataBase(this);
		// A SQLException while opening the drug database is rethrown, which ends onCreate.
		abrirDBFarmacos();
		
		dbm_algoritmos = new AlgoritmosDataBase(this);
		dbm_algoritmos.openDataBase();
		
		// Edit reloads the content from the database rather than copying it from text2, then shows
		// the EditText in place of the read-only view.
		edit.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {
	            	ll_nota.setVisibility(LinearLayout.VISIBLE);
	        		text.requestFocus();
	            	edit.setVisibility(View.GONE);
	            	save.setVisibility(View.VISIBLE);
	            	text2.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
					text.setText(dbm.getNoteContent(id));
					text2.setText("");
	            }
			});
			
			// Save overwrites the stored note with the EditText contents and finishes. The list
			// screen requeries in onResume, so the new text appears there on return.
			save.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {
					dbm.Open();
	            	dbm.setNoteContent(id,text.getText().toString());
					dbm.Close();
	            	finish();
	            }
			});
		
		// The note name serves as the screen title and as the go-to button label, and openElement
		// passes it as the drug title.
		nombre = dbm.getNoteName(id);
			title.setText(nombre);
			gotoelement.setText(nombre);
			gotoelement.setOnClickListener(new Button.OnClickListener() {
		            public void onClick(View v) {
		            	openElement();
		            }
		     });
		
		
	}
	
	
	/** Called when the activity is destroyed. */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes any PDF copied out for a protocol's "Documento" so it does not stay on storage
		// after the screen closes.
		pdf.deleteFromSd();
		
		dbm_algoritmos.close();
		_dbm_farma.close();
		_dbm_proto.Close();
		_dbm_protocolos.Close();
		dbm.Close();
		
		Crouton.cancelAllCroutons();
	}
	
	/**
	 * An id_tipo that matches none of these branches does nothing.
	 */
	public void openElement() {
		if (id_tipo == Data.PROTOCOLOS){
			Cursor apartados = _dbm_proto.getApartados(id_tipo, id_ele);
			createMenu(apartados, id_ele);
		}
		else if(id_tipo == Data.FARMACOS) {
			createOrOpenFarmaco(nombre,id_ele);
        	}
        else if(id_tipo == Data.ALGORITMOS) {
	            		
        	// The algorithm is an image, shown by Apartado with TYPE 99 as Favoritos does.
        	Intent i = new Intent(this, pad.med.lite.Apartado.class);
        	Bundle bundle = new Bundle();
        	bundle.putInt("ID", id_ele);
        	bundle.putInt("TYPE", 99);
        	// NAME is the algorithm's file name looked up by type and id; ALGORITMO repeats the id
        	// as a String.
        	bundle.putString("NAME", dbm_algoritmos.getFileName(id_tipo, id_ele));
        	bundle.putString("ALGORITMO", Integer.toString(id_ele));
        	i.putExtras(bundle);
        	startActivity(i);
        	
        } else if (id_tipo == Data.LABORATORIO){
            	Intent i = new Intent(this, pad.med.lite.Lab.class);
	        Bundle bundle = new Bundle();
	        bundle.putInt("ID", id_ele);
	        i.putExtras(bundle);
	        startActivity(i);
        }
        else if(id_tipo == Data.BIBLIOTECA){
        	// The path from DatabaseManager.getFileName is handed to an activity that views
        	// application/pdf, launched in its own task because of FLAG_ACTIVITY_NEW_TASK.
        	File path = new File(dbm.getFileName(Data.BIBLIOTECA, id_ele));
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String category = new String("android.intent.category.DEFAULT");
		intent.addCategory(category);
		intent.setDataAndType(Uri.fromFile(path), "application/pdf");
		startActivity(intent);
        }
	}
	
	
	private void abrirDBFarmacos() {
        try{
        	_dbm_farma.openDataBase();
	    }catch(SQLException sqle){
	        throw sqle;
	    }
	}
	
	/**
	 * Builds a dialog with a Documento button followed by one button per cursor row, labeled from
	 * column 1. The cursor stays open because each section button re-reads it on click to get the
	 * section id in column 0.
	 */
	private void createMenu(final Cursor cursor, final int id) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		  
		  alert.setTitle(_dbm_proto.getName(Data.PROTOCOLOS, id));
		  
		  LinearLayout container = new LinearLayout(this);
		  container.setOrientation(LinearLayout.VERTICAL);
		  
		  Button boton = new Button(this);
		  boton.setText("Documento");
		  boton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					// The whole protocol is its PDF asset, opened as the other "Documento"
					// buttons do; the previous copy is deleted first.
					pdf.deleteFromSd();
					pdf = new ArchivoAsset(Data.PROTOCOLOS, dbm.getFileName(Data.PROTOCOLOS, id), Notas.this);
					pdf.copyToSd();
					pdf.open();
				}
			});
		  
		  container.addView(boton);
		  
		  // The loop walks the cursor once to label the buttons. Each button captures its own
		  // position, so a click on the third button moves back to row 2 and reads its id.
		  cursor.moveToFirst();
		  int i;
		  for(i = 0; i < cursor.getCount(); i++){
			  int position = i;
			  boton = new Button(this);
			  boton.setText(cursor.getString(1));
			  container.addView(boton);
			  cursor.moveToNext();
			  boton.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view) {
						Intent i = new Intent(Notas.this,pad.med.lite.Apartado.class);
						Bundle bundle = new Bundle();
						cursor.moveToFirst();
						cursor.moveToPosition(position);
						bundle.putInt("ID", cursor.getInt(0));
			            bundle.putInt("TYPE", Data.PROTOCOLOS);
			            bundle.putString("NAME", _dbm_proto.getName(Data.PROTOCOLOS, id));
			            i.putExtras(bundle);
						
						startActivity(i);
					}
				});
		  }
		  alert.setView(container);
		  alert.show();
	}
	
	/**
	 * The number of subtypes decides the path: exactly 1 opens the drug screen directly, more than
	 * 1 shows a chooser of subtype names, and 0 or fewer shows a "no data" alert.
	 */
	public void createOrOpenFarmaco(String nombre, int farmaco){
		int nsubtipos = _dbm_farma.getNumberOfSubPartsOfFarmaco(farmaco);
		if(nsubtipos == 1){
			ArrayList<String> datos = new ArrayList<String>();	
			String sinSubtipo = "";
			// An empty subtype string selects the drug's only row. The result is read by position
			// as eight values, subname through ci, into named extras.
			datos = _dbm_farma.getDataForFarmaco(farmaco, sinSubtipo);
			if(datos.size() > 0){
				Bundle bundle = new Bundle();
				
				bundle.putString("subname", datos.get(0));
				bundle.putString("ampolla", datos.get(1));
				bundle.putString("indicaciones", datos.get(2));
				bundle.putString("dbolo", datos.get(3));
				bundle.putString("dmante", datos.get(4));
				bundle.putString("dinsre", datos.get(5));
				bundle.putString("dinshepa", datos.get(6));
				bundle.putString("ci", datos.get(7));
				bundle.putString("id", String.valueOf(farmaco));
				bundle.putString("titulo", nombre);
				
				Intent i = new Intent(this,pad.med.lite.FarmacoEspecifico.class);
				i.putExtras(bundle);
				startActivity(i);
			}
		}
		else if(nsubtipos > 1){
			ArrayList<String> datos = new ArrayList<String>();
			datos = _dbm_farma.getSubtipesForFarmaco(farmaco);
			
			if(datos.size() > 0){
				
				dialogoOpciones=new Dialog(this);
				builder=new AlertDialog.Builder(this);
				
				builder.setTitle(nombre);
				modeList=new ListView(this);
				
				// The subtype names are kept in an array so the click position can be mapped back
				// to the name used for the lookup, for example position 1 to the second subtype.
				final String[] opciones = datos.toArray(new String[datos.size()]);
				opcionesLongClick=new ArrayAdapter<String>(this, R.layout.file_row, opciones);
				modeList.setAdapter(opcionesLongClick);
				
				modeList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						dialogoOpciones.dismiss();
						ArrayList<String> datos = new ArrayList<String>();	
						datos = _dbm_farma.getDataForFarmaco(farmaco, opciones[position]);
						if(datos.size() > 0){
							Bundle bundle = new Bundle();
							
							bundle.putString("subname", datos.get(0));
							bundle.putString("ampolla", datos.get(1));
							bundle.putString("indicaciones", datos.get(2));
							bundle.putString("dbolo", datos.get(3));
							bundle.putString("dmante", datos.get(4));
							bundle.putString("dinsre", datos.get(5));
							bundle.putString("dinshepa", datos.get(6));
							bundle.putString("ci", datos.get(7));
							bundle.putString("id", String.valueOf(farmaco));
							bundle.putString("titulo", nombre);
							
							Intent i = new Intent(Notas.this,pad.med.lite.FarmacoEspecifico.class);
							i.putExtras(bundle);
							startActivity(i);
						}
					}
					
				});
				
				builder.setView(modeList);
				// This replaces the Dialog built above with the builder's dialog, which is the one
				// shown here and dismissed by the listener.
				dialogoOpciones=builder.create();
				dialogoOpciones.show();
			}
			
		} else Crouton.showText(this, "NO TIENE DATOS", Style.ALERT);
	}
}
