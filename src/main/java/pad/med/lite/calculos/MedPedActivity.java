/*
 * Adds up a weighted score from eight checkboxes and one spinner, then maps the total to one of
 * four diagnostic labels shown in the result view. onCreate binds the views and fills the spinner
 * from a string-array resource. It registers this activity as the spinner's selection listener, so
 * onItemSelected stores the chosen index in a field. The calculate button's listener reads that
 * field together with the current checkbox states, rebuilds the score from zero and writes it with
 * its label. The score can range from 0, with nothing selected, to 33, with every box checked and
 * spinner index 4.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class MedPedActivity extends Activity implements OnItemSelectedListener
{
	private TextView cabecera_tv;
	private TextView historiafamiliar_tv;
	private TextView historiapersonal_tv;
	private TextView signosfisicos_tv;
	private TextView texto4_tv;
	private TextView analisisadn_tv;
	TextView tv;
	private CheckBox historiafamiliar1_cb;
	private CheckBox historiafamiliar2_cb;
	private CheckBox historiafamiliar3_cb;
	private CheckBox historiapersonal1_cb;
	private CheckBox historiapersonal2_cb;
	private CheckBox signosfisicos1_cb;
	private CheckBox signosfisicos2_cb;
	private CheckBox analisisadn_cb;
	Button btn;
	int result;
	/**
	 * This holds the last spinner index reported by onItemSelected. It starts at 0, so a
	 * calculation made before any selection adds no points for the blood test.
	 */
	int analisissanguineoPosition=0;
	
	
   @Override
   public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_67);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        this.cabecera_tv = (TextView) findViewById(R.id.cabecera);

        this.historiafamiliar_tv = (TextView) findViewById(R.id.historiafamiliar);
        this.historiapersonal_tv = (TextView) findViewById(R.id.historiapersonal);
        this.signosfisicos_tv = (TextView) findViewById(R.id.signosfisicos);
        this.texto4_tv = (TextView) findViewById(R.id.texto4);
        this.analisisadn_tv = (TextView) findViewById(R.id.analisisadn);
        this.tv = (TextView) findViewById(R.id.mc_result);
		
        this.historiafamiliar1_cb = (CheckBox) findViewById(R.id.opcion1);
        this.historiafamiliar2_cb = (CheckBox) findViewById(R.id.opcion2);
        this.historiafamiliar3_cb = (CheckBox) findViewById(R.id.opcion3);
        this.historiapersonal1_cb = (CheckBox) findViewById(R.id.opt1);
        this.historiapersonal2_cb = (CheckBox) findViewById(R.id.opt2);
        Spinner analisissanguineo = (Spinner) findViewById(R.id.analisissanguineo);
        this.signosfisicos1_cb = (CheckBox) findViewById(R.id.option1);
        this.signosfisicos2_cb = (CheckBox) findViewById(R.id.option2);
        this.analisisadn_cb = (CheckBox) findViewById(R.id.opti);
        
        
        // The spinner entries come from R.array.Analisissanguineo_array, and the adapter positions
        // match that array's order. This is why the scoring below checks indexes 1 to 4.
        ArrayAdapter<CharSequence> AnalisissanguineoAdapter = ArrayAdapter.createFromResource(
                this, R.array.Analisissanguineo_array, android.R.layout.simple_spinner_item);
        AnalisissanguineoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        analisissanguineo.setAdapter(AnalisissanguineoAdapter);
        // Registering the activity as listener ties spinner changes to analisissanguineoPosition,
        // which is the only way the click handler learns the selection.
        analisissanguineo.setOnItemSelectedListener(this);
        
        
        
        SharedPreferences settings=getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,Activity.MODE_PRIVATE);
        
        settings.getString("backGroundColor", "valorPorDefecto");
       		      
        btn = (Button) findViewById(R.id.calcular);
        this.btn.setOnClickListener(new OnClickListener() 
        {
            public void onClick(View view) 
            {
               try
               {

            	// The score is reset on every click because result is a field. Without the reset,
            	// repeated presses would add the points again.
            	result=0;
              	  if (historiafamiliar1_cb.isChecked())
                  {
                    result += 1;
                  }
              	if (historiafamiliar2_cb.isChecked())
                {
                  result += 1;
                }
              	if (historiafamiliar3_cb.isChecked())
                {
                  result += 2;
                }
              	if (historiapersonal1_cb.isChecked())
                {
                  result += 2;
                }
              	if (historiapersonal2_cb.isChecked())
                {
                  result += 1;
                }
              	if (signosfisicos1_cb.isChecked())
                {
                  result += 6;
                }
              	if (signosfisicos2_cb.isChecked())
                {
                  result +=4;
                }
              	if (analisisadn_cb.isChecked())
                {
                  result += 8;
                }
              	// Spinner indexes map to points as follows: 4 gives 8, 3 gives 5, 2 gives 3 and 1
              	// gives 1. Index 0, or any other index, adds nothing, and only one of these
              	// branches can match.
              	if (analisissanguineoPosition==4)
                {
                  result += 8;
                }
              	if (analisissanguineoPosition==3)
                {
                  result += 5;
                }
              	if (analisissanguineoPosition==2)
                {
                  result += 3;
                }
              	if (analisissanguineoPosition==1)
                {
                  result += 1;
                }
			
              	// The bands are 8 or more for Cierto, 6 to 7 for Probable, 3 to 5 for Posible and
              	// 0 to 2 for no diagnosis. For example, the first family box (1), the first
              	// personal box (2) and spinner index 2 (3) total 6, which gives Probable. The
              	// first physical-sign box (6) with spinner index 2 (3) totals 9, which gives
              	// Cierto.
              	if(result>=8)
              	{
              		tv.setText("Puntuación: "+result+" Diagnóstico Cierto");
              	}else if(result >=6 && result<8)
              	{
              		tv.setText("Puntuación: "+result+" Diagnóstico Probable");
              	}else if(result >=3 && result <=5)
              	{
              		tv.setText("Puntuación: "+result+" Diagnóstico Posible");
              	}else
              	{
              		tv.setText("Puntuación: "+result+" No hay diagnóstico");
              	}
			}catch(Exception e)
            {
				tv.setText("Rellene todos los campos.");
			}	
            }
        }); 
    }
   
   public void onCheckboxClicked(View view) 
   {
       
   }
   public void onItemSelected(AdapterView<?> parent, View view, int pos,
           long id) 
   {
	   // The id check limits the update to the blood-test spinner, even though this listener
	   // signature would receive events from any AdapterView it is attached to.
	   if (parent.getId() == R.id.analisissanguineo) 
	     {
	        analisissanguineoPosition= pos;
	     } 
     
   }
   public void onNothingSelected(AdapterView<?> parent) 
   { 	
   }
   

   @Override
   public void onResume()
   {
       super.onResume();
     
   }
   
   
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
    

 
}
