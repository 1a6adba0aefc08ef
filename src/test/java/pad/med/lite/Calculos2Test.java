/*
 * Checks the second group of calculators the same way as Calculos1Test. Here calc always starts a
 * fresh activity and picks the action by the value's type: a String is typed, an Integer selects a
 * spinner position, a Calendar sets a DatePicker, and any other value clicks the view, so true
 * means a tap. The started activity is kept in field a, so a test can read the screen's other text
 * after calc returns. has checks containment for results that are followed by longer advice. The
 * date tests build dates relative to today.
 */
package pad.med.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import pad.med.lite.calculos.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calculators of layouts z_calc_41 to z_calc_81, each started as the list starts it. */
public class Calculos2Test extends PadmedTest {

	/**
	 * The most recently started activity, replaced on every calc or start call.
	 */
	private Activity a;

	/**
	 * Starts the calculator and fills each id with its value: text goes into an EditText, an
	 * Integer selects that Spinner position, a Calendar sets a DatePicker, true taps the view.
	 * Then presses Calcular and returns what mc_result shows.
	 */
	private String calc(Class<? extends Activity> cls, Object... in) {
		a = start(cls);
		for (int i = 0; i < in.length; i += 2) {
			View v = a.findViewById((Integer) in[i]);
			Object x = in[i + 1];
			// A value of false is neither a String, an Integer nor a Calendar, so it would click
			// the view too.
			if (x instanceof String)
				((EditText) v).setText((String) x);
			else if (x instanceof Integer)
				((Spinner) v).setSelection((Integer) x);
			else if (x instanceof Calendar)
				((DatePicker) v).updateDate(((Calendar) x).get(Calendar.YEAR),
						((Calendar) x).get(Calendar.MONTH), ((Calendar) x).get(Calendar.DAY_OF_MONTH));
			else
				v.performClick();
		}
		idle(100);
		a.findViewById(R.id.calcular).performClick();
		// A second idle after the click gives the result time to reach mc_result.
		idle(500);
		return ((TextView) a.findViewById(R.id.mc_result)).getText().toString();
	}

	private static void has(String expected, String shown) {
		assertTrue(shown, shown.contains(expected));
	}

	private static Calendar daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		// Adding days through DAY_OF_MONTH carries over into months and years.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	@Test
	public void sindromeMetabolicoCountsCriteriaAndNeedsEveryGroup() {
		Object[] in = {R.id.obesidadAbdominalOpcion1, true, R.id.trigliceridosOpcion2, true,
				R.id.HDLColesterolOpcion3, true, R.id.presionArterialOpcion1, true, R.id.glucosaAyunas2Opcion3, true};
		// The options are spread over all five groups and 3 criteria are met. The second call
		// leaves groups unset and gets the fill-all message.
		assertEquals("El resultado es: 3.00\nSíndrome Metabólico presente", calc(SindromeMetabolicoActivity.class, in));
		assertEquals("Rellene todos los campos.", calc(SindromeMetabolicoActivity.class,
				R.id.obesidadAbdominalOpcion2, true, R.id.trigliceridosOpcion3, true));
	}

	@Test
	public void cocienteProbabilidadNegativa() {
		// (1 − 0.8) / 0.5 = 0.40.
		has("El resultado es: 0.40", calc(CocienteProbabilidadNegativaActivity.class,
				R.id.sensibilidad, "80", R.id.especifidad, "50"));
	}

	@Test
	public void valoresPredictivos() {
		String r = calc(ValorPredictivoNegativoActivity.class, R.id.VP, "90", R.id.FP, "20", R.id.FN, "10", R.id.VN, "80");
		// 90 / 100 = 0.90, 80 / 100 = 0.80, 90 / 110 = 0.82 and 80 / 90 = 0.89.
		has("Sensibilidad = 0.90\nEspecificidad = 0.80\nValor Predictivo Positivo = 0.82\nValor predictivo Negativo = 0.89", r);
	}

	@Test
	public void gapOsmolal() {
		// 2 × 140 + 14 / 2.8 + 90 / 18 = 290, and 300 − 290 = 10.
		has("El resultado es: 10.00", calc(GapOsmolalActivity.class,
				R.id.Osmolalidad, "300", R.id.Na, "140", R.id.BUN, "14", R.id.Glucosa, "90"));
	}

	@Test
	public void contenidoOxigeno() {
		has("El resultado es: 20.30", calc(ContenidoOxigenoActivity.class, R.id.Hgb, "15", R.id.SaO2, "98", R.id.Pao2, "100"));
	}

	@Test
	public void phHendersonHasselbalch() {
		// 6.1 + log10(24 / (0.03 × 40)) = 6.1 + 1.30 = 7.40.
		has("El resultado es: 7.40", calc(PhHendersonHasselbalchActivity.class, R.id.PaCO2, "40", R.id.HCO3, "24"));
	}

	@Test
	public void prediccionNeumoniaCountsSiInTheEmergencyTable() {
		// Spinner position 1 picks the emergency table, where three answers of yes give 22 %.
		assertEquals("Urgencias: \nProbabilidad Posttest de tener una neumonía (%): 22",
				calc(PrediccionClinicaNeumoniaActivity.class, R.id.toggleButton1, true, R.id.toggleButton3, true,
						R.id.toggleButton5, true, R.id.pacienteUrgPri, 1));
	}

	@Test
	public void cocienteProbabilidadPositiva() {
		// 0.9 / (1 − 0.8) = 4.50.
		has("El resultado es: 4.50", calc(CocienteProbabilidadPositivaActivity.class,
				R.id.sensibilidad, "90", R.id.especifidad, "80"));
	}

	@Test
	public void qtCorregido() {
		// 0.45 / √0.9 = 0.474, shown as 0.47.
		has("El resultado es: 0.47", calc(QTCorregidoActivity.class, R.id.QT, "0.45", R.id.IntRR, "0.9"));
	}

	@Test
	public void criteriosRansonCountsSi() {
		// Three answers of yes give the 15–20 % band; five give 40 %.
		assertEquals("15%-20% mortalidad", calc(CriteriosRansonActivity.class,
				R.id.toggleButton1, true, R.id.toggleButton6, true, R.id.toggleButton11, true));
		assertEquals("40% mortalidad", calc(CriteriosRansonActivity.class, R.id.toggleButton1, true, R.id.toggleButton2, true,
				R.id.toggleButton3, true, R.id.toggleButton6, true, R.id.toggleButton11, true));
	}

	@Test
	public void indiceFalloRenal() {
		// 20 × 2 / 80 = 0.50 suggests prerenal. With 40 as the orina value the index is 1.00,
		// which suggests tubular necrosis.
		has("El resultado es: 0.50\n Sugestivo de prerrenal", calc(IndiceFalloRenalActivity.class,
				R.id.sodio, "20", R.id.suero, "2", R.id.orina, "80"));
		has("El resultado es: 1.00\n Sugestivo de necrosis tubular", calc(IndiceFalloRenalActivity.class,
				R.id.sodio, "20", R.id.suero, "2", R.id.orina, "40"));
	}

	@Test
	public void sensibilidad() {
		// 90 / (90 + 10) = 90 %.
		has("Sensibilidad = 90.00%", calc(SensibilidadActivity.class, R.id.VP, "90", R.id.FN, "10"));
	}

	@Test
	public void osmolalidadSuero() {
		// These are the same inputs as the osmolal gap test, so the calculated 290 matches.
		has("El resultado es: 290.00 mOsm/kg H2O", calc(OsmolalidadSueroActivity.class,
				R.id.Na, "140", R.id.BUN, "14", R.id.Glucosa, "90"));
	}

	@Test
	public void deficitSodio() {
		// 0.6 × 70 × (140 − 120) = 840.
		assertEquals("El resultado es: 840.00 mEq", calc(DeficitSodioActivity.class,
				R.id.peso, "70", R.id.sodioMedido, "120", R.id.sodioNormal, "140"));
	}

	@Test
	public void especificidadIsVnOverVnPlusFp() {
		assertEquals("Especificidad = 80.00%", calc(EspecificidadActivity.class, R.id.VN, "80", R.id.FP, "20"));
	}

	@Test
	public void urinaryProteinExcretion() {
		// 30 / 100 = 0.30.
		assertEquals("El resultado es: 0.30", calc(UrinaryProteinExcretionEstimationActivity.class,
				R.id.proteina, "30", R.id.creatina, "100"));
	}

	@Test
	public void vldlColesterolAndItsRangeText() {
		// 150 / 5 = 30. A value of 500 is outside 0–400 and the range message is shown in
		// mc_result.
		assertEquals("El resultado es: 30.00 mg/dL", calc(VLDLColesterolActivity.class, R.id.trigliceridos2, "150"));
		has("fuera de rango. \n Rango válido: 0-400.", calc(VLDLColesterolActivity.class, R.id.trigliceridos2, "500"));
	}

	@Test
	public void criteriosWellsTenthSubtractsTwo() {
		// Three criteria add 3 and toggleButton10 takes away 2, leaving 1, which is low risk.
		has("El resultado es:1\n Probabilidad o riesgo de trombosis venosa profunda: Bajo riesgo",
				calc(CriteriosWellsActivity.class, R.id.toggleButton1, true, R.id.toggleButton2, true,
						R.id.toggleButton3, true, R.id.toggleButton10, true));
	}

	@Test
	public void cocienteProbabilidadesShowsOnlyItsHeader() {
		a = start(CocienteProbabilidadesActivity.class);
		has("Cocientes de probabilidad", texts(a));
		assertNull(a.findViewById(R.id.calcular));
		assertNull(a.findViewById(R.id.mc_result));
	}

	@Test
	public void diabetesHba1c() {
		// (154.2 + 46.7) / 28.7 = 7.00, and the next test reverses it: 28.7 × 7 − 46.7 = 154.2.
		has("Hba1c 7.00 %", calc(DiabetesHba1cActivity.class, R.id.Hba1c, "154.2"));
	}

	@Test
	public void diabetesGlucosa() {
		has("El resultado es: 154.20 mg/dL", calc(DiabetesGlucosaActivity.class, R.id.glucosa, "7"));
	}

	@Test
	public void dietWomanExtremeActivity() {
		// The female basal rate of 1393.85 times 2.0 for activity position 4 gives 2787.70.
		has("El resultado es: 2787.70", calc(DietActivity.class, R.id.peso, "60", R.id.altura, "165", R.id.edad, "30",
				R.id.genero, 1, R.id.nivel_actividad_fisica, 4));
	}

	@Test
	public void detOrigMicrot() {
		has("Sugiere presencia de ferropenia.", calc(DetOrigMicrotActivity.class, R.id.Hb, "11", R.id.H, "5.5", R.id.VCM, "65"));
	}

	@Test
	public void amilasaCreatinina() {
		assertEquals("Valor Normal", calc(AclaramientoRenalAmilasaCreatininaActivity.class,
				R.id.Ao, "100", R.id.Cro, "50", R.id.As, "100", R.id.Crs, "1"));
	}

	@Test
	public void chadsVasc() {
		// Hypertension scores 1 and age 75 or over scores 2, giving 3; adding diabetes makes 4.
		has("Puntuación: 3\n El riesgo de ictus y tromboembolismo de este paciente en un año es de 5.92%",
				calc(CHADS_VASCActivity.class, R.id.hipertension, true, R.id.edad75, true));
		has("Puntuación: 4\n El riesgo de ictus y tromboembolismo de este paciente en un año es de 9.27%",
				calc(CHADS_VASCActivity.class, R.id.hipertension, true, R.id.edad75, true, R.id.diabetes_mellitus, true));
	}

	@Test
	public void medPedSpinnerAddsPoints() {
		// option1 together with spinner position 1 totals 7 points.
		assertEquals("Puntuación: 7 Diagnóstico Probable", calc(MedPedActivity.class, R.id.option1, true, R.id.analisissanguineo, 1));
	}

	@Test
	public void escalaPadua() {
		has("ALTO riesgo", calc(EscalaPaduaActivity.class, R.id.trauma, true, R.id.edadmayor, true, R.id.obesidad, true));
	}

	@Test
	public void childPugh() {
		has("Clase B 9.", calc(ChildPuighActivity.class, R.id.albuminaserica2, 1, R.id.tiempodeprotombina, 2,
				R.id.encelopatiahepatica, 1));
	}

	@Test
	public void kilojuliosKilocalorias() {
		// 100 / 4.184 = 23.90; the reverse test below uses 4.186, giving 418.60.
		assertEquals("23.90 kilocalorías", calc(KilojuliosKilocaloriasActivity.class, R.id.kilojulio, "100"));
	}

	@Test
	public void kilocaloriasKilojulios() {
		assertEquals("418.60 kilojulios", calc(KilocaloriaskilosjuliosActivity.class, R.id.kilocaloria, "100"));
	}

	@Test
	public void kilosLibras() {
		// 70 × 2.2 = 154.
		assertEquals("154.00 libras", calc(KilosLibrasActivity.class, R.id.kilogramo, "70"));
	}

	@Test
	public void ratioLesionPulmonar() {
		// FiO2 is entered as a percentage: 60 / 0.40 = 150, and 90 / 0.30 = 300 in the next test.
		has("Resultado: 150.00\n Considerar Distres", calc(RatioLesionPulmonarActivity.class, R.id.PaO2, "60", R.id.FiO2, "40"));
	}

	@Test
	public void fraccionOxigenoInspirada() {
		assertEquals("300.00", calc(FraccionOxigenoInspiradaActivity.class, R.id.PaO2, "90", R.id.FiO2, "30"));
	}

	@Test
	public void hasbledAbnormalBoxesExcludeEachOther() {
		// Checking abnormal1 after abnormal2 leaves one of them scored, which gives intermediate
		// risk.
		assertEquals("Riesgo intermedio", calc(HasbledActivity.class, R.id.abnormal2, true, R.id.abnormal1, true));
	}

	@Test
	public void clasiForrestShowsTheGradeDialog() {
		a = start(ClasiForrestActivity.class);
		// This screen answers with a dialog instead of mc_result.
		a.findViewById(R.id.button3).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Hemorragia reciente IIa \n Recidiva hemorrágica 43%", shadowOf(d).getMessage().toString());
	}

	@Test
	public void dosisHierro() {
		has("El resultado es: 1340.00", calc(DosiHierroIntraActivity.class, R.id.peso, "70", R.id.hemoglobina, "10"));
	}

	@Test
	public void psiWomanAndItsMissingAge() {
		// Age 70 less 10 for a woman is 60, so check1 adds 30 to reach 90.
		has("Resultado: 90 - Clase III", calc(PsiActivity.class, R.id.edad, "70", R.id.genero, 1, R.id.check1, true));
		// With no age, or an 11-digit one, mc_result stays empty and the age message is shown
		// instead.
		assertEquals("", calc(PsiActivity.class, R.id.check1, true));
		has("Debes introducir la edad", texts(a));
		assertEquals("", calc(PsiActivity.class, R.id.edad, "12345678901"));
		see(a, "Debes introducir la edad");
	}

	@Test
	public void curb65() {
		has("Resultado: 2 - \n Considerar hospitalización corta", calc(Curb65Activity.class, R.id.check1, true, R.id.check2, true));
	}

	@Test
	public void edadGestacionalAndADateTooOld() {
		// 70 days back is 10 weeks; 400 days back is rejected.
		assertEquals("Edad gestacional:\n 10 semanas (+/- 10 días)", calc(EdadGestacionalActivity.class, R.id.fecharegla, daysFromToday(-70)));
		assertEquals("", calc(EdadGestacionalActivity.class, R.id.fecharegla, daysFromToday(-400)));
		has("Hay errores en la fecha introducida", texts(a));
	}

	@Test
	public void fechaPrevistaPartoAndAFutureDate() {
		Calendar regla = Calendar.getInstance();
		regla.set(2024, Calendar.JANUARY, 1);
		// The expected date is 280 days after the period start, printed as day/month/year.
		assertEquals("Fecha esperada de parto:\n 07/10/2024", calc(FechaPrevistaPartoActivity.class, R.id.fecharegla, regla));
		// A period start in the future is rejected.
		assertEquals("", calc(FechaPrevistaPartoActivity.class, R.id.fecharegla, daysFromToday(30)));
		has("Hay errores en la fecha introducida", texts(a));
	}
}
