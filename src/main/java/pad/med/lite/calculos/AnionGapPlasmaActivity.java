/*
 * Computes a plasma anion gap, Na - (Cl + HCO3), and classifies it as low, normal or high. It
 * shows the matching list of causes followed by a shared advice paragraph. Na, Cl and HCO3 fields
 * each get a focus-loss listener that shows a Crouton alert for unparsable or out-of-range text.
 * The calcular button is what produces the result: it parses all three fields, re-applies the same
 * ranges through comprobarCalculo, and writes either the band text or an error message into the
 * result TextView. Queued alerts are cancelled on destroy.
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class AnionGapPlasmaActivity extends Activity {

	private TextView cabecera_tv;
	private TextView texto1_tv;
	private TextView texto2_tv;
	private TextView texto3_tv;
	private TextView textounidades1_tv;
	private TextView textounidades2_tv;
	private TextView textounidades3_tv;
	private EditText Naet;
	private EditText Clet;
	private EditText HCO3et;
	float result;
	TextView tv;
	Button btn;
	
	String unidad = "mEq/L";
	
	/**
	 * Two-decimal display; the value is formatted only for text, and the band choice below uses
	 * the unrounded float.
	 */
	DecimalFormat df = new DecimalFormat("0.00"); // ESTO ES PARA MOSTRAR SOLO 2 DECIMALES

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_calc_08);

		// Prevents the keyboard from opening automatically when the screen is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Naet = (EditText) findViewById(R.id.Na);
		Clet = (EditText) findViewById(R.id.Cl);
		HCO3et = (EditText) findViewById(R.id.HCO3);

		cabecera_tv = (TextView) findViewById(R.id.cabecera);
		texto1_tv = (TextView) findViewById(R.id.texto1);
		texto2_tv = (TextView) findViewById(R.id.texto2);
		texto3_tv = (TextView) findViewById(R.id.texto3);
		textounidades1_tv = (TextView) findViewById(R.id.textounidades1);
		textounidades2_tv = (TextView) findViewById(R.id.textounidades2);
		textounidades3_tv = (TextView) findViewById(R.id.textounidades3);
		tv = (TextView) findViewById(R.id.mc_result);

		// Para el tema de los colores
		SharedPreferences prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, Context.MODE_PRIVATE);
		String valorDefecto = "valorPorDefecto";
		String mBgColor = prefs.getString("backGroundColor", valorDefecto);


	//COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE PROBLEMA
		Naet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Check on focus loss only; a field still being edited is not validated.
				if ( !hasFocus ) {
					try {
						float Na = Float.parseFloat(Naet.getText().toString());
						// Na accepts 90 to 190 inclusive, a narrower window than the urine
						// calculator uses.
						if ( !comprobarCalculo(90 , 190 , Na) ) {
							Crouton.showText(AnionGapPlasmaActivity.this, "El valor Na está fuera de rango. \n Rango válido: " +
									90 + "-" + 190  + " " + unidad, Style.ALERT);
						}

					} catch (Exception e) {
						// Any parse failure, including an empty field, ends here and shows the
						// same range alert.
						Crouton.showText(AnionGapPlasmaActivity.this, "El valor Na está fuera de rango. \n Rango válido: " +
								90 + "-" + 190  + " " + unidad, Style.ALERT);

					}}}		});

	//COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE PROBLEMA
		Naet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if ( !hasFocus ) {
					try {
						float Na = Float.parseFloat(Naet.getText().toString());
						if ( !comprobarCalculo(90 , 190 , Na) ) {
							Crouton.showText(AnionGapPlasmaActivity.this, "El valor Na está fuera de rango. \n Rango válido: " +
									90 + "-" + 190  + " " + unidad, Style.ALERT);
						}

					} catch (Exception e) {
						Crouton.showText(AnionGapPlasmaActivity.this, "El valor Na está fuera de rango. \n Rango válido: " +
								90 + "-" + 190  + " " + unidad, Style.ALERT);

					}}}		});


	//COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE PROBLEMA
		Clet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if ( !hasFocus ) {
					try {
						float Cl = Float.parseFloat(Clet.getText().toString());
						// Cl accepts 1 to 151 inclusive; 0 and 151.5 both raise the alert.
						if ( !comprobarCalculo(1 , 151 , Cl) ) {
							Crouton.showText(AnionGapPlasmaActivity.this, "El valor Cl está fuera de rango. \n Rango válido: " +
									1 + "-" + 151  + " " + unidad, Style.ALERT);
						}

					} catch (Exception e) {
						Crouton.showText(AnionGapPlasmaActivity.this, "El valor Cl está fuera de rango. \n Rango válido: " +
								1 + "-" + 151  + " " + unidad, Style.ALERT);

					}}}		});


	//COMPROBACIÓN DE LOS DATOS INTRODUCIDOS Y POP-UP DE ERROR EN CASO DE PROBLEMA
		HCO3et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if ( !hasFocus ) {
					try {
						float HCO3 = Float.parseFloat(HCO3et.getText().toString());
						// HCO3 accepts 1 to 75 inclusive.
						if ( !comprobarCalculo(1 , 75 , HCO3 ) ) {
							Crouton.showText(AnionGapPlasmaActivity.this, "El valor HCO3 está fuera de rango. \n Rango válido: " +
									1 + "-" + 75 + " " + unidad, Style.ALERT);
						}

					} catch (Exception e) {
						Crouton.showText(AnionGapPlasmaActivity.this, "El valor HCO3 está fuera de rango. \n Rango válido: " +
								1 + "-" + 75 + " " + unidad, Style.ALERT);

					}}}		});


		tv = (TextView) findViewById(R.id.mc_result);

		btn = (Button) findViewById(R.id.calcular);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Esto es para quitar el teclado al pulsar el botón calcular.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Closes the keyboard using the Na field's window token so the result text is not
				// covered.
				imm.hideSoftInputFromWindow(Naet.getWindowToken(), 0);

	//La sentencia try salta al catch cuando aún faltan datos para rellanar por el usuario
				try {
					// A missing or non-numeric value in any of the three fields throws here and
					// skips straight to the fill-in message.
					float Na = Float.parseFloat(Naet.getText().toString());
					float Cl = Float.parseFloat(Clet.getText().toString());
					float HCO3 = Float.parseFloat(HCO3et.getText().toString());


	//Siempre que el valor esté dentro de rango existirá un resultado.
					if (comprobarCalculo(90 , 190, Na ) &&
						comprobarCalculo(1 , 151, Cl) && comprobarCalculo(1 , 75, HCO3 ) ) {
						// All three ranges passed. Example: Na 140, Cl 104, HCO3 24 gives 140 -
						// 128 = 12, which is high; Na 140, Cl 110, HCO3 25 gives 5, which is
						// normal.
						result = Na  - (Cl + HCO3);

						// Appended after each band's text so the caveat about results near the cut
						// points 3 and 11 is always shown.
						String alertAdvice = "Los resultados obtenidos están orientados en función de la fórmula\n" +
								"matemática del anion gap. Comprobar si la clínica y el resultado aquí\n" +
								"expresado concuerdan. Existen circunstancias que pueden alterar el\n" +
								"resultado del anion gap. Asimismo, hay que ser cautelosos con los\n" +
								"resultados de anion gap cercanos al corte entre anion gap bajo (<3), normal\n" +
								"(3-11) y elevado (mayor de 11). En esos casos, quizá convenga descartar\n" +
								"asimismo las causas de anion gap de la categoría más cercana. A modo de\n" +
								"recuerdo se exponen a continuación las causas más frecuentes de anion gap\n" +
								"bajo, normal y alto.";

						// Bands: below 3 is low, 3 to 11 is normal, above 11 is high, as the
						// advice text says.
						if (result < 3) {
							// The test uses the raw float, so a gap of 2.996 lands here as low
							// even though it prints as "3.00".
							tv.setText( df.format(result) + " " + unidad + "\nAnion Gap Bajo: menor que 3 " +
									"\n\nConsiderar: 1) hipoproteinemia (cirrosis, síndrome nefrótico); 2) hemorragia; 3) mieloma múltiple.\n\n" +
										alertAdvice);
						}

						else if (result <= 11) {
							// Reached only when the result is at least 3, so both 3 and 11
							// themselves count as normal; e.g. 11.00 exactly shows this text.
							tv.setText( df.format(result) + " " + unidad + "\nAnion Gap Normal: de 3 a 11 " +
									"\n\nSi existe acidosis, considerar: 1.- Hiperaporte intravenoso de Cloro;" +
									" 2.- Pérdidas gastrointestinales de Bicarbonato (diarrea, fistulas intrabadominales);" +
									" 3.-Acidosis tubular renal tipo I o II; 4.-Acidosis tubular renal tipo III o IV;" +
									" 5.- Administración de acetazolamida.  Si hay hipopotasemia concomitante," +
									" considerar 2,3,5 (Ver protocolo de alteraciones hidroelectrolíticas)." +
									" Considerar calcular Anin Gap urinario.\n\n" + alertAdvice);
						}

				    	else if (result > 11) {
							// Values just above 11, such as 11.004, land here as high although
							// they print as "11.00".
							tv.setText( df.format(result)  + " " + unidad + "\nAnion Gap Elevado: mayor a 11 " +
									"\n\nSi existe acidosis, considerar: 1.- Exceso de ácidos: Acidosis láctica" +
									" (shock, fármacos), Cetoacidosis (Diabética, ayuno, etílica), Rabdomiolisis." +
									" 2.- Insuficiencia Renal (Ver protocolo de alteraciones hidroelectrolíticas).\n\n" +
									alertAdvice);
						}


					} else {
						// Any single out-of-range field blocks the calculation; the message does
						// not name the field.
						tv.setText("Hay errores en los datos introducidos.");

					}
				}

				catch (Exception e) {
					// Shown when any field fails to parse, even if the others are filled.
					tv.setText("Rellene todos los campos.");

				}
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	//Función para averiguar si todos los valores están dentro de rango o no.
	private boolean comprobarCalculo(float rangoMenor, float rangoMayor, float valor) {

		// Inclusive bounds: a value equal to either limit is accepted.
		if ( valor < rangoMenor  || valor > rangoMayor  ) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void onDestroy() {


		super.onDestroy();
		// Drops alerts still queued from the focus checks so they do not appear after the activity
		// ends.
		Crouton.cancelAllCroutons();

	}

}
