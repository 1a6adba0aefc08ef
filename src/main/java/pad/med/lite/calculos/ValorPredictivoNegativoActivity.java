/*
 * Computes diagnostic-test statistics from the four counts of a 2x2 table: true positives, false
 * positives, false negatives and true negatives. onCreate binds the four fields and the result
 * view from layout z_calc_43 and wires the calculate button; no field is checked on focus loss.
 * The button handler parses all four values and derives sensitivity and specificity, then both
 * predictive values, then the two ratios built from sensitivity and specificity. It prints all six
 * with two decimals in one multi-line text.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class ValorPredictivoNegativoActivity extends Activity{
	
	private EditText VPet;
	private EditText FPet;
	private EditText FNet;
	private EditText VNet;
    TextView tv;
    Button btn;
    float  result;

    /**
     * Results of the last calculation, stored between computing and printing.
     */
    private float sensibilidad;
    private float especificidad;
    private float valorPredictivoPositivo;
    private float valorPredictivoNegativo;
    private float probabilidadPositiva;
    private float probabilidadNegativa;
    
    DecimalFormat df = new DecimalFormat("0.00");
    String unidad =  "";

    private TextView cabecera_tv;
    private TextView texto1_tv;
    private TextView texto2_tv;
    private TextView texto3_tv;
    private TextView texto4_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_calc_43);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        VPet = (EditText)findViewById(R.id.VP);
        FPet = (EditText)findViewById(R.id.FP);
        FNet = (EditText)findViewById(R.id.FN);
        VNet = (EditText)findViewById(R.id.VN);
        
        cabecera_tv = (TextView) findViewById(R.id.cabecera);
        texto1_tv = (TextView) findViewById(R.id.texto1);
        texto2_tv = (TextView) findViewById(R.id.texto2);
        texto3_tv = (TextView) findViewById(R.id.texto3);
        texto4_tv = (TextView) findViewById(R.id.texto4);

        tv = (TextView)findViewById(R.id.mc_result);
        
        SharedPreferences pref = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
        String background_color = pref.getString("backGroundColor", "valorPorDefecto");

        btn = (Button)findViewById(R.id.calcular);        
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(VPet.getWindowToken(), 0);

            	// Float division by zero gives NaN or Infinity instead of throwing, so this block
            	// only fails on empty or non-numeric fields.
            	try{     
            		float VP = Float.parseFloat(VPet.getText().toString());
            		float FP = Float.parseFloat(FPet.getText().toString());
            		float FN = Float.parseFloat(FNet.getText().toString());            		
            		float VN = Float.parseFloat(VNet.getText().toString());
            		
            		// Example: VP 90 and FN 10 give 90 / 100 = 0.90.
            		sensibilidad = VP / (VP + FN);
            		// Example: FP 20 and VN 80 give 80 / 100 = 0.80.
            		especificidad = VN / (FP + VN);
            		valorPredictivoPositivo = VP / (VP + FP);
            		valorPredictivoNegativo = VN / (FN + VN);
            		// Uses the two values above, so it must come after them: with 0.90 and 0.80
            		// this gives 0.90 / 0.20 = 4.50, and the next line gives 0.10 / 0.80, printed
            		// as 0.13.
            		probabilidadPositiva = sensibilidad/(1-especificidad);
            		probabilidadNegativa = (1-sensibilidad)/especificidad;
                    tv.setText("Sensibilidad = " + df.format(sensibilidad)
							+ "\nEspecificidad = " + df.format(especificidad)
							+ "\nValor Predictivo Positivo = " + df.format(valorPredictivoPositivo)
							+ "\nValor predictivo Negativo = " + df.format(valorPredictivoNegativo)
							+ "\nProbabilidad Positiva = " + df.format(probabilidadPositiva)
							+ "\nProbabilidad Negativa = " + df.format(probabilidadNegativa));     	
            		}
            	
            	catch(Exception e){
            		// Also covers any other exception thrown while parsing or printing.
            		tv.setText("Rellene todos los campos.");
            	}
            }
        });
    }
    
    @Override
	public void onDestroy() {
	  super.onDestroy();
	}
}
