/*
 * Shows one drug's details, all passed as extras in the launching intent, and lets the user
 * bookmark the drug or open its note. The text fields are read from string extras and set once in
 * onCreate. Two database helpers are opened there and closed in onDestroy. Both handlers parse the
 * "id" extra as an int each time they run, so it must hold an integer string.
 */
package pad.med.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.db.Data;
import pad.med.lite.db.DatabaseManager;
import pad.med.lite.db.FarmacosDataBase;

public class FarmacoEspecifico extends Activity {

	ImageView iv_bookmark, iv_notes;
	TextView contenido;
	FarmacosDataBase myDbHelper;
	private DatabaseManager dataBaseHelper;

	/**
	 * These default to empty strings, but onCreate overwrites them with Bundle.getString, which
	 * returns null for any key that is missing.
	 */
	String subname = "", ampolla = "", indicaciones = "", dbolo = "",
			dmante = "", dinsre = "", dinshepa = "", ci = "", id = "";
	TextView titulo, tv_titulo, tv_subtitulo, tv_ampolla, tv_indicaciones,
			tv_dbolo, tv_dmante, tv_dinspre, tv_dinshepa, tv_ci;
	private int type = 1;
	LinearLayout backGround;
	String tit = "";

	private String filtro = "";

	@Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.farmaco_especifico_2);
		
		// The intent must carry extras, or the getInt call below throws.
		Bundle b = getIntent().getExtras();

		type = b.getInt("TYPE");

		subname = b.getString("subname");
		ampolla = b.getString("ampolla");
		indicaciones = b.getString("indicaciones");
		dbolo = b.getString("dbolo");
		dmante = b.getString("dmante");
		dinsre = b.getString("dinsre");
		dinshepa = b.getString("dinshepa");
		ci = b.getString("ci");
		id = b.getString("id");
		tit = b.getString("titulo");

		dataBaseHelper = new DatabaseManager(this, 1);
		dataBaseHelper.Open();

		iv_bookmark = (ImageView) findViewById(R.id.iv_bookmark);
		iv_notes = (ImageView) findViewById(R.id.iv_notes);
		tv_titulo = (TextView) findViewById(R.id.title);
		tv_subtitulo = (TextView) findViewById(R.id.subtitle);
		tv_ampolla = (TextView) findViewById(R.id.tv_ampolla);
		tv_indicaciones = (TextView) findViewById(R.id.tv_indicaciones);
		tv_dbolo = (TextView) findViewById(R.id.tv_dbolo);
		tv_dmante = (TextView) findViewById(R.id.tv_dmante);
		tv_dinspre = (TextView) findViewById(R.id.tv_dinspre);
		tv_dinshepa = (TextView) findViewById(R.id.tv_dinshepa);
		tv_ci = (TextView) findViewById(R.id.tv_ci);

		tv_titulo.setText(tit);
		tv_subtitulo.setText(subname);
		tv_ampolla.setText(ampolla);
		tv_indicaciones.setText(indicaciones);
		tv_dbolo.setText(dbolo);
		tv_dmante.setText(dmante);
		tv_dinspre.setText(dinsre);
		tv_dinshepa.setText(dinshepa);
		tv_ci.setText(ci);

		// --codigo para el color de fondo
		SharedPreferences sharePrefGeneral = getSharedPreferences(
				PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String backgroundColor = sharePrefGeneral.getString("backGroundColor",
				"valorPorDefecto");

		myDbHelper = new FarmacosDataBase(this);

		// The catch rethrows the exception, so a failed open ends onCreate with that exception.
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		iv_bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The favourite is stored under the FARMACOS type with the label "FARMACO - "
				// followed by the title. A non-numeric id makes parseInt throw.
				dataBaseHelper.addFavorito(Data.FARMACOS,
						Integer.parseInt(id), "FARMACO - " + tit);
				Crouton.showText(FarmacoEspecifico.this,
						getString(R.string.favorite_farmac_created),
						Style.CONFIRM);
			}
		});

		iv_notes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An existing note of the drug is opened; otherwise one is created, with category 1
				// and the drug title as the note's name.
				int ids = dataBaseHelper.checkIfNoteExist(Data.FARMACOS, Integer.parseInt(id));
				if (ids == -1)
					ids = dataBaseHelper.createNote(Data.FARMACOS, 1,
							Integer.parseInt(id), "", tit);
				// Notas receives the note id, the FARMACOS type and the drug id, the same keys the
				// list screen uses.
				Intent i = new Intent(FarmacoEspecifico.this, Notas.class);
				Bundle b = new Bundle();
				b.putInt("ID", ids);
				b.putInt("IDTIPO", Data.FARMACOS);
				b.putInt("IDELE", Integer.parseInt(id));
				i.putExtras(b);
				startActivity(i);

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Resolves a row id from group and child positions by re-querying categories and items with
	 * the stored type and filter. Because filtro is never changed, the queries run with an empty
	 * filter.
	 */
	public int getId(int g, int c) {
		int id = -1;
		Cursor gr = dataBaseHelper.getCategorias(type, filtro);
		gr.moveToPosition(g);
		Cursor ce = dataBaseHelper.getItems(type, gr.getInt(0), filtro);
		ce.moveToPosition(c);
		id = ce.getInt(0);
		return id;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each helper is closed and then set to null, so a repeated call skips it.
		if (myDbHelper != null) {
			myDbHelper.Close();
			myDbHelper = null;
		}
		if (dataBaseHelper != null) {
			dataBaseHelper.Close();
			dataBaseHelper = null;
		}
	}
}
