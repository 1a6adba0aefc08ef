/*
 * Scores venous thromboembolism risk with the Padua scale from a set of checkboxes. onCreate
 * inflates the layout and looks up the views, then a listener on the calculate button reads every
 * box on each press. A checked critical-patient box bypasses the scale and shows a fixed
 * recommendation. Otherwise the other eleven boxes add weighted points into result, and a total of
 * 4 or more selects the high-risk text instead of the low-risk one.
 */
package pad.med.lite.calculos;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class EscalaPaduaActivity extends Activity {

	/**
	 * pacientecritico_cb acts as an override rather than a score item. Of the other eleven boxes,
	 * four weigh 3, one weighs 2 and six weigh 1, so the total ranges from 0 to 20.
	 */
	private CheckBox pacientecritico_cb, cancer1_cb, antecedentes_cb,
			disminucion_cb, condicion_cb, trauma_cb, edadmayor_cb,
			insuficiencia_cb, infarto_cb, infeccion_cb, obesidad_cb,
			tratamiento_cb;

	Button btn;
	int result; // El resultado final del cálculo.
	private TextView cabeceratv;
	LinearLayout backGround;
	TextView tv; // Cuadro en el query se muestra la respuesta del cálculo.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, which resolve against it.
		setContentView(R.layout.z_calc_68);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // Hace que
																	// cuando
																	// surge el
																	// teclado
																	// no se
																	// 'empuje'
																	// la
																	// aplicación.
		cabeceratv = (TextView) findViewById(R.id.cabecera);

		pacientecritico_cb = (CheckBox) findViewById(R.id.pacientecritico);
		cancer1_cb = (CheckBox) findViewById(R.id.cancer1);
		antecedentes_cb = (CheckBox) findViewById(R.id.antecedentes);
		disminucion_cb = (CheckBox) findViewById(R.id.disminucion);
		condicion_cb = (CheckBox) findViewById(R.id.condicion);
		trauma_cb = (CheckBox) findViewById(R.id.trauma);
		edadmayor_cb = (CheckBox) findViewById(R.id.edadmayor);
		insuficiencia_cb = (CheckBox) findViewById(R.id.insuficiencia);
		infarto_cb = (CheckBox) findViewById(R.id.infarto);
		infeccion_cb = (CheckBox) findViewById(R.id.infeccion);
		obesidad_cb = (CheckBox) findViewById(R.id.obesidad);
		tratamiento_cb = (CheckBox) findViewById(R.id.tratamiento);
		
		tv = (TextView) findViewById(R.id.mc_result);
		btn = (Button) findViewById(R.id.calcular);

		SharedPreferences prefs;
		prefs = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL,
				Activity.MODE_PRIVATE);
		String backGroundColor = prefs.getString("backGroundColor",
				"valorPorDefecto");

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// result is a field, so it is zeroed on every press; without this, repeated
				// presses would keep adding to the previous total.
				result = 0;

				// Si "Paciente crítico" está marcado, no aplica la escala.
				if (pacientecritico_cb.isChecked()) {
					tv.setText("En el paciente cr\u00edtico, no aplica la escala de Padua, se recomienda actuar como en el caso de alto riesgo: Se recomienda profilaxis durante ingreso. Si no existe riesgo de sangrado: f\u00e1rmacos. Si existe riesgo de sangrado, utilizar profilaxis mec\u00e1nica");
				} else {
					// Each checked box adds its weight independently, so the order of these tests
					// does not change the total.
					if (cancer1_cb.isChecked()) {
						result += 3; // Pondera 3.
					}
					if (antecedentes_cb.isChecked()) {
						result += 3; // Pondera 3.
					}
					if (disminucion_cb.isChecked()) {
						result += 3; // Pondera 3.
					}
					if (condicion_cb.isChecked()) {
						result += 3; // Pondera 3.
					}
					if (trauma_cb.isChecked()) {
						result += 2; // Pondera 2.
					}
					if (edadmayor_cb.isChecked()) {
						result += 1; // Pondera 1.
					}
					if (insuficiencia_cb.isChecked()) {
						result += 1; // Pondera 1.
					}
					if (infarto_cb.isChecked()) {
						result += 1; // Pondera 1.
					}
					if (infeccion_cb.isChecked()) {
						result += 1; // Pondera 1.
					}
					if (obesidad_cb.isChecked()) {
						result += 1; // Pondera 1.
					}
					if (tratamiento_cb.isChecked()) {
						result += 1; // Pondera 1.
					}

					// The threshold is 4 points: cancer (3) plus age (1) gives 4 and the high-risk
					// text, while trauma (2) plus obesity (1) gives 3 and the low-risk text. The
					// else-if condition is the complement of this one, so exactly one message is
					// written.
					if (result < 4) {
						tv.setText("BAJO riesgo de tromboembolismo venoso. No efectuar profilaxis");
					} else if (result >= 4) {
						tv.setText("ALTO riesgo de tromboembolismo venoso. Se recomienda profilaxis durante ingreso. Si no existe riesgo de sangrado: f\u00e1rmacos (HBPM, fondaparinux o heparina no fraccionada). Si existe riesgo de sangrado, utilizar profilaxis mec\u00e1nica (medias de compresi\u00f3n gradual o compresi\u00f3n neum\u00e1tica intermitente)");
					}
				}
			}
		});

		
	}
	public void onCheckboxClicked(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
