/*
 * Builds a form for one calculator, selected by the "ID" extra, with one table row per parameter
 * read from DatabaseManager. Each row is either a numeric text field or a spinner of options,
 * recorded in the type array. The button reads every input into values in parameter order, passes
 * them to Calc.medCalc and shows the result with its unit. Where the calculator has an
 * interpretation, the text from Calc.medCalcValoracion is shown as well.
 */
package pad.med.lite;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pad.med.lite.db.DatabaseManager;

public class MedCalc extends Activity{
	
	int n;
	EditText[] ets;
	float[] values;
	TextView[] tvs;
	Spinner[] spinn;
	DatabaseManager dbm;
	TextView tv;
	Button btn;
	boolean[] type; //True = EditText; False = Spinner
	int id;
	TableLayout tl;
	TableRow[] trs;
	float result;
	/**
	 * Set to 1 when the calculator has an interpretation text shown in tv_valor.
	 */
	int valor;
	TextView tv_title;
	TextView tv_descr;
	TextView tv_valor;
	String[] hints;
	String unidad;
	TextView[] tvs_u;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.medcalclist);
		tl = (TableLayout) findViewById(R.id.table_medcalc);
		id=getIntent().getExtras().getInt("ID");
		dbm = new DatabaseManager(this, 1);
		dbm.Open();
		// The parameter count sizes every per-parameter array; index i in each of them refers to
		// the same parameter row.
		n=dbm.getCalcNum(id);
		type= new boolean[n];
		values = new float[n];
		ets = new EditText[n];
		spinn = new Spinner[n];
		trs = new TableRow[n];
		tvs = new TextView[n];
		tvs_u =new TextView[n];
		valor=dbm.getValoracion(id);
		
		tv = (TextView) findViewById(R.id.mc_result);
		tv_title = (TextView)findViewById(R.id.mc_title);
		tv_descr = (TextView)findViewById(R.id.mc_descr);
		tv_valor = (TextView)findViewById(R.id.mc_valor);

		tv_title.setText(dbm.getCalc(id));
		tv_descr.setText(dbm.getCalcDescr(id));
		
		Cursor params = dbm.getParamCursor(id);
		unidad = dbm.getUnidad(id);
		params.moveToFirst();
		tl.setStretchAllColumns(true);
		for (int i = 0; i < n; i++) {
			
			trs[i] = new TableRow(this);
			tvs[i] = new TextView(this);
			// Column 3 picks the input kind: 0 gives a field labelled by column 1 with the unit
			// from column 2, and any other value gives a spinner of the options for parameter id
			// column 0.
			if(params.getInt(3)==0) //EditText 
			{
				tvs_u[i]=new TextView(this);
				ets[i]=new EditText(this);
				ets[i].setWidth(100);
				ets[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				tvs[i].setText(params.getString(1));
				tvs[i].setMaxWidth(300);
				tvs_u[i].setText(params.getString(2));
				trs[i].addView(tvs[i]);
				trs[i].addView(ets[i]);
				trs[i].addView(tvs_u[i]);
				type[i]=true;
			}
			else 
			{
				tvs_u[i]=new TextView(this);
				tvs[i].setText(params.getString(1));
				tvs[i].setMaxWidth(300);
				spinn[i]=new Spinner(this);
				spinn[i].setAdapter(dbm.getParamOptionsAdp(params.getInt(0)));
				trs[i].addView(tvs[i]);
				trs[i].addView(spinn[i]);
				type[i]=false;
			}
			tl.addView(trs[i]);
			// Advances only between rows, so the cursor stays on the last row after the loop.
			if(i!=n-1)
			params.moveToNext();
		}
		dbm.Close();
		
		btn = (Button)findViewById(R.id.mc_calc);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				try{
					for(int i=0; i<n;i++)
					{
						if (type[i])
							values[i]=Float.parseFloat(ets[i].getText().toString());
						else	
						{
							// Spinner entries are option rows; column 1 holds the number used in
							// the calculation.
							Cursor c = (Cursor)spinn[i].getSelectedItem();
							values[i]=c.getInt(1);
						}
					}
					// Calc.medCalc is keyed on the calculator id and receives values in parameter
					// order.
					result = Calc.medCalc(id, values);
					tv.setText("El resultado es: "+result+" "+unidad);
					if(valor == 1)//True
					{
						tv_valor.setText(Calc.medCalcValoracion(id, result));
					}
				}catch (Exception e) {
					// An empty or non-numeric field makes parseFloat throw, so any failure while
					// reading inputs or computing shows this alert instead of a result.
					Crouton.showText(MedCalc.this, "Rellene todos los campos.", Style.ALERT);
				}
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending Crouton messages so none is shown after the activity is gone.
		Crouton.cancelAllCroutons();
	}
}
