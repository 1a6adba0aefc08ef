/*
 * Checks the calculators by filling known inputs, pressing Calcular and comparing the text shown
 * with the same formula worked out in the test, formatted by f. calc takes pairs of view id and
 * value and picks how to fill each view by its widget type. When several calls pass the same
 * activity, later calls change only the fields they name and keep the rest. fromList opens a
 * calculator through its row in the search list; the other tests start the calculator directly.
 */
package pad.med.lite;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import pad.med.lite.calculos.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pad.med.lite.R.id.*;

/**
 * The calculators of layouts z_calc_01 to z_calc_40: known inputs give the result of the class's
 * own formula. The unlocked ones are opened from the list's row; the others directly.
 */
public class Calculos1Test extends PadmedTest {

	/** Fills each id (a String types into an EditText, an Integer picks a Spinner position, a
	 * Boolean sets a ToggleButton), presses Calcular and returns the result shown. */
	static String calc(Activity a, Object... idValue) {
		// Pairs are read two at a time, so the arguments must alternate id and value.
		for (int i = 0; i < idValue.length; i += 2) {
			// Spinner and ToggleButton are tested first; any other view is cast to EditText.
			View v = a.findViewById((Integer) idValue[i]);
			if (v instanceof Spinner)
				((Spinner) v).setSelection((Integer) idValue[i + 1]);
			else if (v instanceof ToggleButton)
				((ToggleButton) v).setChecked((Boolean) idValue[i + 1]);
			else
				((EditText) v).setText((String) idValue[i + 1]);
		}
		// Lets the fields' listeners react before the button is pressed.
		idle(100);
		a.findViewById(calcular).performClick();
		return ((TextView) a.findViewById(mc_result)).getText().toString();
	}

	static String calc(Class<? extends Activity> c, Object... idValue) {
		return calc(start(c), idValue);
	}

	/** Opens calculator id from its row in the list. */
	static Activity fromList(int id) {
		CalculosSearch s = start(CalculosSearch.class);
		CalculosSearchTest.tap(s, id);
		return follow(s);
	}

	static String f(double v) {
		// Builds expected numbers in the same two-decimal form the calculators print, so the test
		// keeps the formula instead of typed-in digits.
		return new DecimalFormat("0.00").format(v);
	}

	static void starts(String prefix, String shown) {
		assertTrue(shown, shown.startsWith(prefix));
	}

	@Test
	public void gradienteAlveoloArterial() {
		// (760 − 47) × 0.21 = 149.73, minus 40 / 0.8 = 50, minus 90, gives 9.73.
		assertEquals("El resultado es: " + f((760 - 47) * 21 / 100.0 - 40 / 0.8 - 90) + " mmHg",
				calc(GradAlvArtOxiActivity.class, pO2, "90", pCO2, "40", FIO, "21", pAtm, "760", pH2O, "47", RespQ, "0.8"));
	}

	@Test
	public void recuentoNeutrofilos() {
		// 1000 × (40 + 5) / 100 = 450. It is printed as a whole number and falls in the
		// neutropenia band.
		assertEquals("El resultado es: 450\n neutrófilos/mm3\n Neutropenia",
				calc(RecAbsNeuActivity.class, leucocitosTotales, "1000", neutrofilos, "40", leucocitosInmaduros, "5"));
	}

	@Test
	public void reticulocitos() {
		// 1 % of 4.5 million per mm3 gives 45000.
		assertEquals("El resultado es: 45000 retic/mm3\n Reemplazo normal.",
				calc(RecuentoReticulocitosActivity.class, reticulocitos, "1", hematies, "4.5"));
	}

	@Test
	public void pesoIdealGivesExcessOfRealWeight() {
		// The ideal weight is 1.7² × 22 = 63.58. 100 kg is 57.28 % above it, and the adjusted
		// weight is 63.58 + 0.4 × 36.42 = 78.15.
		double ideal = 1.7 * 1.7 * 22;
		starts("El peso real del paciente es un " + f(100 * 100 / ideal - 100) + "% mayor de su peso ideal. "
				+ "El peso ajustado (a utilizar para calcular medicación) es: " + f(ideal + 0.4 * (100 - ideal)),
				calc(PesoIdealActivity.class, altura, "170", peso, "100"));
	}

	@Test
	public void compensacionAcidosis() {
		// One activity serves three calls. Later calls change only PACO2, so HCO3 stays 12 and the
		// expected PaCO2 stays 26. A real value below it reports respiratory alkalosis, and a
		// value above it reports respiratory acidosis.
		Activity a = start(CompensacionAcidosisActivity.class);
		assertEquals("PaCO2 Calculada: " + f(26) + " mmHg\n PaCO2 Real: " + f(26) + "\n Existe compensación adecuada.",
				calc(a, HCO3, "12", PACO2, "26"));
		assertEquals("PaCO2 Calculada: " + f(26) + " mmHg\n PaCO2 Real: " + f(20) + "\n  Existen acidosis metabólica y alcalosis respiratoria.",
				calc(a, PACO2, "20"));
		assertEquals("PaCO2 Calculada: " + f(26) + " mmHg\n PaCO2 Real: " + f(35) + "\n  Acidosis tanto metabólica como respiratoria presente.",
				calc(a, PACO2, "35"));
	}

	@Test
	public void caloriasAlcohol() {
		// 330 × 0.05 × 0.8 × 7 = 92.4, which is shown rounded to 92.
		starts("El resultado es: " + Math.round(330 * 5 / 100.0 * 0.8 * 7) + " Kcal.",
				calc(fromList(6), volumenConsumido, "330", fraccionAlcohol, "5"));
	}

	@Test
	public void espacioMuerto() {
		// 500 × (40 − 30) / 40 = 125 mL.
		assertEquals("El resultado es: " + f(10 * 500 / 40.0) + "\n mL",
				calc(EspacioMuertoAlveolarActivity.class, volumenTidal, "500", CO2Arterial, "40", CO2Expirado, "30"));
	}

	@Test
	public void anionGapPlasma() {
		// 140 − 104 − 24 = 12.
		starts(f(140 - 104 - 24) + " mEq/L\nAnion Gap Elevado",
				calc(fromList(8), Na, "140", Cl, "104", HCO3, "24"));
	}

	@Test
	public void anionGapOrina() {
		// 60 + 30 − 100 = −10: a negative gap gives the bicarbonate loss message.
		starts(f(60 + 30 - 100) + "\n mEq/L\n Pérdida de bicarbonato",
				calc(AnionGapOrinaActivity.class, Na, "60", Cl, "100", K, "30"));
	}

	@Test
	public void apgar() {
		// Positions 0, 0, 1, 0, 2 score 2, 2, 1, 2, 0, so position 0 is worth 2 points and
		// position 2 is worth 0. The total of 7 is normal.
		assertEquals(f(2 + 2 + 1 + 2 + 0) + " - Normal",
				calc(TestApgarActivity.class, apariencia, 0, pulso, 0, gesto, 1, actividad, 0, respiracion, 2));
	}

	@Test
	public void gradienteSeroascitico() {
		Activity a = start(GradienteSeroasciticoActivity.class);
		// The gradients are 2.0, 1.1 and 3.0. The boundary value 1.1 still reports portal
		// hypertension.
		starts("El resultado es: " + f(2) + "\n g/dL\n Hipertensión portal", calc(a, AlbuminaSuero, "3.5", AlbuminaLiquido, "1.5"));
		starts("El resultado es: " + f(1.1) + "\n g/dL\n Hipertensión portal", calc(a, AlbuminaSuero, "4.1", AlbuminaLiquido, "3.0"));
		starts("El resultado es: " + f(3) + "\n g/dL\n Hipertensión portal", calc(a, AlbuminaSuero, "3.5", AlbuminaLiquido, "0.5"));
	}

	@Test
	public void tasaMetabolicaMujer() {
		// Spinner position 1 picks the female formula: 655.1 + 573.78 + 305.25 − 140.28 = 1393.85.
		assertEquals(f(655.1 + 9.563 * 60 + 1.850 * 165 - 4.676 * 30) + "\n kcal/día",
				calc(TasaMetabolicaBasalActivity.class, edad, "30", peso, "60", altura, "165", genero, 1));
	}

	@Test
	public void deficitBicarbonato() {
		// 0.4 × 70 × (24 − 14) = 280.
		assertEquals(f(0.4 * 70 * 10) + "\n mEq (mL de HCO3 1 Molar)",
				calc(DeficitBicarbonatoActivity.class, peso, "70", HCO3deseado, "24", HCO3medido, "14"));
	}

	@Test
	public void reposicionBicarbonato() {
		Activity a = start(ReposicionBicarbonatoActivity.class);
		// 70 × 10 × 0.3 = 210, and half of it is 105. The second call with −10 gives the same
		// text, so the sign of the base excess does not change the result.
		starts("El resultado es: " + f(210) + " mEq\n Se recomienda reponer la mitad del deficit (" + f(105),
				calc(a, peso, "70", excesoBases, "10"));
		starts("El resultado es: " + f(210) + " mEq\n Se recomienda reponer la mitad del deficit (" + f(105),
				calc(a, excesoBases, "-10"));
	}

	@Test
	public void glucosaConvencionalAInternacional() {
		// 181.5 / 18.15 = 10.00 mmol/L, and the next test goes back by multiplying by 18.15.
		assertEquals("El resultado es: " + f(181.5 / 18.15) + "\n mmol/L",
				calc(GlucosaSangConvIntActivity.class, glucosaSangre, "181.5"));
	}

	@Test
	public void glucosaInternacionalAConvencional() {
		assertEquals("El resultado es: " + f(10 * 18.15) + "\n mg/dL",
				calc(GlucosaSangIntConvActivity.class, glucosaSangre, "10"));
	}

	@Test
	public void volumenSangre() {
		// Here the height is in metres: 2.2533 + 1.9664 + 0.6041 = 4.82 L.
		assertEquals("El resultado es: " + f(0.03219 * 70 + 0.3669 * Math.pow(1.75, 3) + 0.6041) + "\n Litros de sangre",
				calc(VolumenSangActivity.class, peso, "70", altura, "1.75", genero, 0));
	}

	@Test
	public void imc() {
		// Here the height is in centimetres; 1.75² = 3.0625. The BMI is 22.86, and the normal
		// range is 56.66 to 76.26 kg.
		assertEquals("Con su peso actual el paciente presenta un IMC de " + f(70 / 3.0625)
				+ ", y puede ser calificado de: Normal. Para una persona sana de esa estatura, el peso normal estaría entre "
				+ f(18.5 * 3.0625) + " kg (IMC 18,5), y " + f(24.9 * 3.0625) + " kg (IMC 24,9).",
				calc(fromList(18), peso, "70", altura, "175"));
	}

	@Test
	public void superficieDubois() {
		assertEquals("El resultado es: " + f(0.007184 * Math.pow(70, 0.425) * Math.pow(170, 0.725)) + " m2",
				calc(AreaCorporalDuboisActivity.class, peso, "70", altura, "170"));
	}

	@Test
	public void superficieMosteller() {
		// The square root of 64 × 225 / 3600 is exactly 2.
		assertEquals("El resultado es: " + f(2) + " m2", calc(AreaCorporalMostellerActivity.class, peso, "64", altura, "225"));
	}

	@Test
	public void aguaCorporal() {
		// 70 × 0.6 × (160 / 140 − 1) = 6 L, and half of it is given over 24 hours.
		starts("El déficit de agua es de " + f(6) + " L. Administrar " + f(3) + " en 24 horas",
				calc(AguaCorporalActivity.class, peso, "70", sodioMedido, "160", sodioNormal, "140"));
	}

	@Test
	public void deficitAgua() {
		starts("El resultado es: " + f(70 * 0.6 * (154 / 140.0 - 1)) + " L\n",
				calc(DeficitAguaCorporalActivity.class, peso, "70", sodioMedido, "154", sodioNormal, "140"));
	}

	@Test
	public void flujoCerebral() {
		// The mean pressure 93.33 minus 10 is 83.33, and dividing by 1.5 gives 55.56.
		assertEquals("El resultado es: " + f((80 + 40 / 3.0 - 10) / 1.5) + " mL/min",
				calc(FlujoSangCerebralActivity.class, PAS, "120", PAD, "80", PIC, "10", RVC, "1.5"));
	}

	@Test
	public void perfusionCerebral() {
		Activity a = start(PresionPerfusionCerebralActivity.class);
		// Both cases equal PAM minus PIC: 90 − 10 = 80 and 90 − 20 = 70.
		assertEquals("El resultado es: " + f(80) + " mmHg", calc(a, PAM, "90", PIC, "10", PVC, "10"));
		assertEquals("El resultado es: " + f(70) + " mmHg", calc(a, PIC, "20", PVC, "5"));
	}

	@Test
	public void calcioCorregido() {
		assertEquals("El resultado es: " + f(8 + 0.8 * 2) + " mg/dL", calc(CalcioSericoAlbuminaActivity.class, calcioMedido, "8", albumina, "2"));
	}

	@Test
	public void aclaramientoCreatinina() {
		Activity a = start(AclaramientoCreatininaActivity.class);
		// 1440 mL over 24 h is 1 mL/min, so clearance is 100 / 1.5 = 66.67. The second call keeps
		// the urine fields and gives 125.
		starts("El resultado es: " + f(100 / 1.5) + " mL/min\n",
				calc(a, volmenTotalOrina, "1440", creatininaOrina, "100", creatininaSerica, "1.5"));
		starts("El resultado es: " + f(100 / 0.8) + " mL/min\n", calc(a, creatininaSerica, "0.8"));
	}

	@Test
	public void criteriosDiabetes() {
		Activity a = start(CriteriosDiabetesMellitusActivity.class);
		// With no toggle set, the criteria are not met; toggleButton3 alone is enough.
		starts("El paciente no reúne", calc(a));
		starts("El paciente reúne", calc(a, toggleButton3, true));
	}

	@Test
	public void duke() {
		Activity a = start(PuntuacionDukeActivity.class);
		// 10 − 5 × 1 − 4 × 1 = 1. A deviation of 20 is rejected, and a deviation of 0 gives 10 − 4
		// = 6 because the angina spinner stays at position 1.
		assertEquals("El resultado es: " + f(10 - 5 * 1 - 4 * 1) + "\n Nivel de riesgo",
				calc(a, duracion, "10", desviacion, "1", indiceAngina, 1));
		assertEquals("Hay errores en los datos introducidos.", calc(a, desviacion, "20"));
		assertEquals("El resultado es: " + f(10 - 4 * 1) + "\n Nivel de riesgo", calc(a, desviacion, "0"));
	}

	@Test
	public void fraccionExcrecionSodio() {
		Activity a = start(FraccionExcrecionSodioActivity.class);
		// 20 × 1 / (140 × 100) × 100 = 0.14 %. With pCr 0.8 it is 0.11 %, still in the prerenal
		// band.
		starts("El resultado es: " + f(20 / 140.0 * 100 / 100) + " %\nSugiere fracaso renal prerrenal",
				calc(a, uNa, "20", uCr, "100", pNa, "140", pCr, "1"));
		starts("El resultado es: " + f(20 / 140.0 * 100 / (100 / 0.8)) + " %\nSugiere fracaso renal prerrenal", calc(a, pCr, "0.8"));
	}

	@Test
	public void mdrdMujerOtraRaza() {
		Activity a = start(GFRMDRDActivity.class);
		// A creatinine of 1 makes its power factor 1, leaving only the age term and the 0.742
		// female factor. A zero or negative creatinine is rejected.
		starts("El resultado es: " + f(186 * Math.pow(60, -0.203) * 0.742) + " mL/min\nDescenso leve",
				calc(a, edad, "60", creatinina, "1", genero, 1, raza, 1));
		assertEquals("Hay errores en los datos introducidos.", calc(a, creatinina, "0"));
		assertEquals("Hay errores en los datos introducidos.", calc(a, creatinina, "-1"));
	}

	@Test
	public void cockcroftMujer() {
		Activity a = start(GFRActivity.class);
		// (140 − 60) × 70 / 72 × 0.85 = 66.11.
		starts("El resultado es: " + f(80 * 70 / 72.0 * 0.85) + " mL/min\nDescenso leve",
				calc(a, edad, "60", creatinina, "1", peso, "70", genero, 1));
		assertEquals("Hay errores en los datos introducidos.", calc(a, creatinina, "0"));
		assertEquals("Hay errores en los datos introducidos.", calc(a, creatinina, "-1"));
	}

	@Test
	public void glasgow() {
		// Positions 3, 5 and 4 score 4, 6 and 5, which is one more than each position.
		assertEquals("El resultado es: " + f(4 + 6 + 5) + " Puntos", calc(EscalaComaGlasgowActivity.class, apertura, 3, motora, 5, verbal, 4));
	}

	@Test
	public void funcionDiscriminante() {
		// 4.6 × (20 − 12) + 5 = 41.8.
		starts("El resultado es: " + f(4.6 * 8 + 5) + " Discriminante",
				calc(HepatitisFuncionDiscriminanteActivity.class, proTPaciente, "20", proTControl, "12", BbT, "5"));
	}

	@Test
	public void hidrogeniones() {
		// 24 × 40 / 24 = 40.
		assertEquals("El resultado es: " + f(40) + " nmol/L = nEq/L", calc(ConcentracionHidrogenionesActivity.class, PaCO2, "40", HCO3, "24"));
	}

	@Test
	public void pesoCorporalIdeal() {
		Activity a = start(PesoCorporalIdealActivity.class);
		// 1.8² = 3.24, so the BMI is 21.60, the ideal weight is 71.28 and the difference is −1.28.
		// 150 kg falls in class III, and 300 kg is rejected.
		assertEquals("Con su peso actual el paciente presenta un BMI de " + f(70 / 3.24) + ", y puede ser calificado de: Normal. El peso ideal es "
				+ f(22 * 3.24) + "  kg. El paciente pesa " + f(70 - 22 * 3.24) + " kgs por debajo/encima del peso ideal.",
				calc(a, peso, "70", altura, "180"));
		starts("Con su peso actual el paciente presenta un BMI de " + f(150 / 3.24) + ", y puede ser calificado de: Obesidad clase III",
				calc(a, peso, "150"));
		assertEquals("Hay errores en los datos introducidos.", calc(a, peso, "300"));
	}

	@Test
	public void inr() {
		// (24 / 12)^1.5 = 2.83.
		assertEquals("El resultado es: " + f(Math.pow(2, 1.5)), calc(InternationalNormalizedActivity.class, PTpaciente, "24", PTnormal, "12", ISI, "1.5"));
	}

	@Test
	public void colesterolLdl() {
		// The division 150 / 5 is exact, so the integer result 120 matches.
		assertEquals("El resultado es: " + f(200 - 50 - 150 / 5) + " mg/dL", calc(fromList(37), CT, "200", HDL, "50", TG, "150"));
	}

	@Test
	public void presionArterialMedia() {
		assertEquals("El resultado es: " + f(80 + 40 / 3.0) + " mmHg", calc(PresionArterialMediaActivity.class, PAS, "120", PAD, "80"));
	}

	@Test
	public void frecuenciaMaxima() {
		// 220 − 40 = 180, printed without decimals.
		assertEquals("El resultado es: 180 latidos/minuto", calc(FrecuenciaCardiacaMaximaActivity.class, edad, "40"));
	}

	@Test
	public void meld() {
		// 10 × (0.663 + 0.415 + 0.454 + 0.643) = 21.76, which is shown as 22.
		double meld = 10 * (0.957 * Math.log(2) + 0.378 * Math.log(3) + 1.12 * Math.log(1.5) + 0.643);
		Activity a = start(ScoreMELDActivity.class);
		assertEquals("El resultado es: " + new DecimalFormat("0").format(meld) + " Score MELD. Mortalidad a 3 meses del 19.6%",
				calc(a, creatina, "2", bilirubina, "3", INR, "1.5"));
		// values below 1 count as 1; a score shown as 9 is in the band up to 9
		assertEquals("El resultado es: 6 Score MELD. Mortalidad a 3 meses del 1.9%", calc(a, creatina, "0.8", bilirubina, "0.5", INR, "0.9"));
		// Here the sum is 0.931, so the score is 9.31 and it is shown as 9.
		assertEquals("El resultado es: 9 Score MELD. Mortalidad a 3 meses del 1.9%", calc(a, creatina, "1.2", bilirubina, "1.35", INR, "1"));
	}

	/** The generic calculator's formulas, as MedCalc hands them its fields. */
	@Test
	public void medCalcPoundsAndMeld() {
		// Formula 2 turns 10 into 22, a factor of 2.2.
		assertEquals(22, Calc.medCalc(2, new float[] {10}), 0.01);
		assertEquals(10 * (0.957 * Math.log(2) + 0.378 * Math.log(3) + 1.12 * Math.log(1.5) + 0.643),
				Calc.medCalc(29, new float[] {2, 3, 1.5f}), 0.01);
		// All three inputs are below 1 and count as 1, so the logs vanish and 10 × 0.643 = 6.43 is
		// left.
		assertEquals(6.43, Calc.medCalc(29, new float[] {0.8f, 0.5f, 0.9f}), 0.01);
	}

	/** The shared error paths: an empty field, a value out of range, the warning on leaving a
	 * field, and the custom toast some calculators show instead. */
	@Test
	public void errorPaths() {
		Activity a = start(AnionGapPlasmaActivity.class);
		// An empty field is reported before any range check.
		assertEquals("Rellene todos los campos.", calc(a, Na, "140", Cl, "", HCO3, "24"));
		// This call reuses the activity, so Na and HCO3 are kept and only Cl 200 trips the range
		// check.
		assertEquals("Hay errores en los datos introducidos.", calc(a, Cl, "200"));
		// Moving the focus from Cl to Na runs the check for the field being left; the idle gives
		// its message time to appear.
		a.findViewById(Cl).requestFocus();
		a.findViewById(Na).requestFocus();
		idle(1000);
		assertTrue(texts(a), texts(a).contains("El valor Cl está fuera de rango."));
		Activity gfr = start(GFRActivity.class);
		((EditText) gfr.findViewById(peso)).setText("500");
		gfr.findViewById(peso).requestFocus();
		gfr.findViewById(edad).requestFocus();
		// The GFR calculator shows this warning as a toast with its own view, so the text is read
		// from txtMensaje inside that view.
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("El valor Peso está fuera de rango. \n Rango válido: 1-300 Kg",
				((TextView) toast.findViewById(R.id.txtMensaje)).getText().toString());
	}
}
