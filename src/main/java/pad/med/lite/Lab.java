/*
 * Shows one laboratory entry from the database, chosen by the integer ID extra, and lets the user
 * bookmark it or open its note. Unlike the links screen, this activity opens the DatabaseManager
 * in onCreate and keeps it open for the activity's whole life, because the bookmark and note click
 * handlers use it later. onDestroy closes the row cursor and then the manager. The displayed name
 * is kept in a field so that both handlers can use it as a label.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;

public class Lab extends Activity{
	DatabaseManager dbm;
	/**
	 * This cursor holds the row for this entry. It is read once in onCreate and closed only in
	 * onDestroy.
	 */
	Cursor data;
	int id;
	String nombre;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lab);	
		Bundle bundle = getIntent().getExtras(); 
		// The caller must pass the entry id as an int extra under ID.
		this.id = bundle.getInt("ID");

		dbm = new DatabaseManager(this, 1); 
		this.dbm.Open();
		data = this.dbm.getLabItem(this.id);
		// Only the first row is read. Columns 2 to 8 fill, in order, the name, reference, units,
		// FC, SI, indications and fundamento views.
		data.moveToFirst();
		TextView title = (TextView)this.findViewById(R.id.title);
		TextView param = (TextView)this.findViewById(R.id.param);
		TextView tparam = (TextView)this.findViewById(R.id.Tparam);
		TextView fc = (TextView)this.findViewById(R.id.FC);
		TextView tfc = (TextView)this.findViewById(R.id.TFC);
		TextView si = (TextView)this.findViewById(R.id.SI);
		TextView tsi = (TextView)this.findViewById(R.id.TSI);
		TextView indic = (TextView)this.findViewById(R.id.indicaciones);
		TextView tindic = (TextView)this.findViewById(R.id.Tindicaciones);
		TextView fundamento = (TextView)this.findViewById(R.id.fundamento);
		TextView tfundamento = (TextView)this.findViewById(R.id.Tfundamento);
		TextView unidades = (TextView)this.findViewById(R.id.unidades);
		TextView tunidades = (TextView)this.findViewById(R.id.Tunidades);
		TextView ref = (TextView)this.findViewById(R.id.ref);
		TextView tref= (TextView)this.findViewById(R.id.Tref);

		String str_nlab;
		String str_idindice;
		String str_nombre;
		String str_referencia;
		String str_unidad;
		String str_fc;
		String str_si;
		String str_indicaciones;
		String str_fundamento;

		if (data.getString(0) != null)
			str_nlab = data.getString(0);

		if (data.getString(1) != null)
			str_idindice = data.getString(1);

		// From column 2 onwards, a null column is shown as "-" instead of its value.
		if (data.getString(2) != null)
			str_nombre = data.getString(2);
		else 
			str_nombre = "-";

		if (data.getString(3) != null)
			str_referencia = data.getString(3);
		else 
			str_referencia =  "-";

		if (data.getString(4) != null)
			str_unidad = data.getString(4);
		else 
			str_unidad = "-";

		if (data.getString(5) != null)
			str_fc= data.getString(5);
		else 
			str_fc = "-";

		if (data.getString(6) != null)
			str_si = data.getString(6);
		else 
			str_si = "-";

		if (data.getString(7) != null)
			str_indicaciones = data.getString(7);
		else 
			str_indicaciones = "-";

		if (data.getString(8) != null)
			str_fundamento = data.getString(8);
		else 
			str_fundamento = "-";

		title.setText(str_nombre);
		// The name fills both the title view and the parameter view.
		param.setText(str_nombre);
		ref.setText(str_referencia);
		unidades.setText(str_unidad);
		fc.setText(str_fc);
		si.setText(str_si);
		indic.setText(str_indicaciones);
		fundamento.setText(str_fundamento);
		// The click handlers use this name: the favorite is labelled with LABORATORIO - in front
		// of it, and the note is created with it.
		this.nombre = str_nombre;

		final ImageView iv_bookmark = (ImageView)this.findViewById(R.id.iv_bookmark);
		final ImageView iv_notes= (ImageView)this.findViewById(R.id.iv_notes);

		iv_bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap adds a favorite of type LABORATORIO for this id and confirms it with a
				// Crouton; the manager is still open from onCreate.
				dbm.addFavorito(Data.LABORATORIO, id,"LABORATORIO - "+nombre);
				Crouton.showText(Lab.this, "Creado favorito", Style.CONFIRM);
			} 
		});
		iv_notes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The lab's note is created on the first tap only; its id is passed to Notas under
				// "ID".
				int ids = dbm.checkIfNoteExist(Data.LABORATORIO, id);
				if (ids == -1)
					ids = dbm.createNote(Data.LABORATORIO, 1 ,id, "",nombre);
				// Notas receives the note id, the LABORATORIO type and this entry's id.
				Intent i = new Intent(Lab.this, Notas.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ID", ids);
				bundle.putInt("IDTIPO", Data.LABORATORIO);
				bundle.putInt("IDELE", id);
				i.putExtras(bundle); 
				startActivity(i);
			} 
		});

	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The cursor is closed before the manager that produced it.
		this.data.close();
		this.dbm.Close();
	}
}
