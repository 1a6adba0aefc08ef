/*
 * Static medical formulas: each method maps numeric inputs to a float result, and a few map a
 * result to a fixed text verdict. medCalc is the single entry point. It picks a formula by integer
 * id and passes it either single elements of params or the whole array. medCalcValoracion turns a
 * result into text for the ids that have a verdict method. No state is kept, so calls can come in
 * any order. Each array formula indexes params directly and throws ArrayIndexOutOfBoundsException
 * when the array is shorter than the indices it reads.
 */
package pad.med.lite;

public class Calc {
	/**
	 * Derives a reference weight as 22 times height squared, then adds 40% of the difference from
	 * it; height 1.75 and weight 90 give 67.375 + 0.4 × 22.625 = 76.425. A weight below the
	 * reference pulls the result below it.
	 */
	static float ABW(float ht, float wt) {
		float IBW = 22.0f * ht * ht;

		return IBW + 0.4f * (wt - IBW);
	}

	static float SAAG(float sa, float aa) {
		return sa - aa;
	}

	static float mgluc2hbA1C(float glucose) {
		// Linear map from glucose to HbA1c; 126 gives (126 + 77.3) / 35.6 ≈ 5.71, and hba1c2mgluc
		// applies the inverse line.
		return (glucose + 77.3f) / 35.6f;
	}

	static float hba1c2mgluc(float hba1c) {
		return 35.6f * hba1c - 77.3f;
	}

	static float ethanol(float vc, float conc) {
		// conc is divided by 100 as a percentage, so 330 with 5 gives 0.05 × 330 × 0.8 × 7 = 92.4.
		return (conc / 100) * vc * 0.8f * 7.0f;
	}

	static float IMC(float weight, float height) {
		// Height is divided by 100 before squaring, so 70 and 175 give 70 / 1.75² ≈ 22.86; BMI
		// below squares its height argument as given.
		float meters = height / 100;
		return weight / (meters * meters);
	}

	static float superficie_corporal(float weight, float height) {
		// Square root of weight × height / 3600; 70 and 175 give √3.403 ≈ 1.845.
		return (float) Math.sqrt((weight * height) / 3600);
	}

	static String IMC_v(float value) {
		String res = "Infrapeso";

		// Bands include their lower bound: exactly 18.5 is Peso normal, 25 is Sobrepeso and 30 is
		// Obesidad; NaN fails every test and also ends in Obesidad.
		if (value < 18.5)
			res = "Infrapeso";
		else if (value < 25)
			res = "Peso normal";
		else if (value < 30)
			res = "Sobrepeso";
		else {
			res = "Obesidad";
		}

		return res;
	}

	static String SAAG_v(float value) {
		String res = "Suggests presence of portal hypertension";

		// Only values strictly above the cut-off report presence; everything else, NaN included,
		// reports absence.
		if (value > 1.1)
			res = "Suggests presence of portal hypertension";
		else {
			res = "Suggests absence of portal hypertension";
		}

		return res;
	}

	static String ADA_v(float value) {
		String res = "El paciente no parece tener diabetes segun este criterio";
		// ADA sums three inputs, so any total of 1 or more gives the positive text.
		if (value < 1.0f)
			res = "El paciente no parece tener diabetes segun este criterio";
		else {
			res = "El paciente parece tener diabetes segun este criterio";
		}
		return res;
	}

	static String AHA_v(float value) {
		String res = "Sindrome metabolico no presente segun este criterio.";
		// A total of 3 or more from the five AHA inputs gives the positive text.
		if (value < 3.0f)
			res = "Sindrome metabolico no presente segun este criterio.";
		else {
			res = "Sindrome metabolico presente segun este criterio.";
		}
		return res;
	}

	static String childpugh_v(float value) {
		String sup0 = "a&ntilde;o";
		String sup1 = "a&ntilde;os";
		
		// The class letter is followed by the truncated score, so 8.6 gives text starting with B8;
		// cut-offs are 7 and 10, each belonging to the higher class.
		String res = "A" + (int) value + " "+"Supervivencia en 1 " +sup0 +": 100%, "+"Supervivencia en 2 "+sup1+": 85%";
		if (value < 7.0f)
			res = "A" + (int) value + " "+"Supervivencia en 1 "+sup0+": 100%, "+"Supervivencia en 2 "+ sup1+": 85%";
		else if (value < 10.0f){
			
			res = "B" + (int) value + " "+"Supervivencia en 1 "+sup0+": 81%, "+"Supervivencia en 2 "+sup1+": 57%";
		}
		else {
			res = "C" + (int) value + " "+"Supervivencia en 1 "+sup0+": 45%, "+"Supervivencia en 2 "+sup1+": 35%";
		}
		return res;
	}

	static String medped_v(float value) {
		String res = "Diagn\u00f3stico posible";
		// Cut-offs 6 and 8 belong to the higher band, so 6 is probable and 8 is certain.
		if (value < 6.0f)
			res = "Diagn\u00f3stico posible";
		else if (value < 8.0f) {
			res = "Diagn\u00f3stico probable";
		} else {
			res = "Diagn\u00f3stico cierto";
		}

		return res;
	}

	static float volemia(float weight) {
		return 0.07f * weight;
	}

	static float sodio(float weight, float measured, float desired) {
		// Computes 0.6 × weight × (desired − measured); 70, 125 and 135 give 420, and a desired
		// value below measured gives a negative result.
		return (float) (weight * 0.6 * (desired - measured));
	}

	static float kcal2kj(float kcal) {
		return 4.1858f * kcal;
	}

	static float kg2lb(float kg) {
		// Multiplies by 2.2, so 10 in gives 22 out.
		return 2.2f * kg;
	}

	static float kj2kcal(float kj) {
		return kj / 4.1858f;
	}

	static float TBWDeficit(float na, float wh) {
		// Zero at exactly 140 and positive above it: 160 and 70 give 0.6 × 70 × (160/140 − 1) = 6.
		return 0.6f * wh * (na / 140.0f - 1.0f);
	}

	static float TBWDesired(float wh, float measured, float normal) {
		// Argument order matters: the result is 0.6 × measured × wh / normal, the same product
		// BWDesired forms from params[0..2].
		return 0.6f * measured * (wh / normal);
	}

	static float ADA(float[] params) {
		float result = 0.0f;

		// Reads exactly the first three elements; any further elements are ignored.
		result = params[0] + params[1] + params[2];

		return result;
	}

	static float AHA(float[] params) {
		float result = 0.0f;

		// Fixed count of five; childpugh and medped use the same summing shape with five and ten
		// elements.
		for (int i = 0; i < 5; i++)
			result += params[i];

		return result;
	}

	static float caloric_requirement(float[] params) {
		// Activity multipliers indexed by params[4] from 1 to 5; any other value throws
		// ArrayIndexOutOfBoundsException after the base is computed.
		float factor[] = { 1.2f, 1.375f, 1.5f, 1.725f, 2.0f };

		float result = 0.0f;

		// params[3] equal to 1 picks the first coefficient set and anything else the second; {30,
		// 70, 175, 1, 3} gives 66.5 + 962.5 + 875.525 − 203.25 = 1701.275, times 1.5 ≈ 2551.9.
		if (params[3] == 1.0f)
			result = (float) (66.5 + 13.75 * params[1] + 5.003 * params[2] - 6.775 * params[0]);
		else
			result = (float) (655.1 + 9.563 * params[1] + 1.850 * params[2] - 4.676 * params[0]);
		result *= factor[(int) params[4] - 1];

		return result;
	}

	static float childpugh(float[] params) {
		float result = 0.0f;

		for (int i = 0; i < 5; i++)
			result += params[i];

		return result;
	}

	static float medped(float[] params) {
		float result = 0.0f;

		for (int i = 0; i < 10; i++)
			result += params[i];

		return result;
	}

	static float ivcalc_infuseRate(float[] params) {
		/*
		 * params[0] infuse volume params[1] infuse time params[2] total infuse
		 * volume params[3] drop factor (1=macro, 6=micro)
		 */
		float result = 0.0f;

		// Evaluates left to right as params[2] / params[1] × params[0] × params[3]; {1, 60, 500,
		// 20} gives 500 / 60 × 20 ≈ 166.7. A zero time yields Infinity rather than an exception,
		// since this is float division.
		result = params[2] / params[1] * (params[0] / 1.0f) * params[3];

		return result;
	}

	static float HarrisBenedict(float[] params) {
		float result = 0.0f;

		// Same coefficients as caloric_requirement but with indices shifted by one and the
		// selector reversed: here 0 picks the first set. No activity factor is applied.
		if (params[0] == 0.0f) {
			result = (float) (66.5 + 13.75 * params[2] + 5.003 * params[3] - 6.775 * params[1]);
		} else {
			result = (float) (655.1 + 9.563 * params[2] + 1.850 * params[3] - 4.676 * params[1]);
		}

		return result;
	}

	static float BicarbDeficit(float[] params) {
		float result = 0.0f;

		// {70, 24, 12} gives 0.4 × 70 × 12 = 336; a params[2] above params[1] makes the result
		// negative.
		result = (float) (0.4 * params[0] * (params[1] - params[2]));

		return result;
	}

	static float BicarbReplacement(float[] params) {
		float result = 0.0f;

		// Plain product scaled by 0.3, so {70, 10} gives 210.
		result = 0.3f * params[0] * params[1];

		return result;
	}

	static float bloodAlcohol(float[] params) {
		float result = 0.0f;

		/*
		 * params[0] Weight params[1] liters of drinks params[2] sex 0-male,
		 * 1-female params[3] % alcohol
		 */
		if (params[2] == 0.0f) { /* male */
			// Any params[2] other than 0 takes the second divisor, not only 1.
			result = (params[0] * params[1]) / 1.22f + params[3] * 20;
		} else { /* female */
			result = (params[0] * params[1]) / 1.51f + params[3] * 20;
		}
		return result;
	}

	static float BMI(float[] params) {
		float result = 0.0f;

		// params[1] is squared as given, with no division by 100 as in IMC, so medCalc case 7 and
		// cases 25 and 26 take height in different scales.
		result = params[0] / (params[1] * params[1]);

		return result;
	}

	static float BWDeficit(float[] params) {
		/*
		 * params[0] Na params[1] Weight
		 */
		float result = 0.0f;

		// Same formula as TBWDeficit, with sodium in params[0] and weight in params[1].
		result = (float) (0.6 * params[1] * (params[0] / 140.0f - 1.0f));

		return result;
	}

	static float BWDesired(float[] params) {
		/*
		 * params[0] Weight params[1] Na Measured params[2] Na Normal
		 */
		float result = 0.0f;

		result = (float) (params[0] * 0.6 * params[1] / params[2]);

		return result;
	}

	static float MELDScore(float[] params) {
		/*
		 * params[0] Creatina mg/l params[1] Bilirrubina mg/dl params[2] INR,
		 * internacional normalization ratio (tiempo protrombina)
		 */
		double result = 0.0;
		// Values below 1 count as 1, so the logarithms are never negative.
		result = 9.57 * Math.log(Math.max(params[0], 1)) + 3.78 * Math.log(Math.max(params[1], 1)) + 11.2 * Math.log(Math.max(params[2], 1)) + 6.43;

		// Creatinine 2 with the other two inputs at 1 gives 9.57 × ln 2 + 6.43 ≈ 13.06, since ln 1
		// is 0.
		return (float) result;
	}

	/**
	 * Adds the +2 bound to 1.5 × HCO3 + 8, so HCO3 12 gives 18 + 8 + 2 = 28.
	 */
	static float metabolicAcid(float[] params) {
		/*
		 * formula: 1.5*HCO3 + 8 +/- 2, upper bound used
		 */
		float result = 0.0f;

		/*
		 * params[0] HCO3
		 */
		result = 1.5f * params[0] + 8.0f + 2.0f;

		return result;
	}

	static float calciumCorrected(float[] params) {
		float result = 0.0f;

		/*
		 * params[0] Measured Calcium params[1] Serum Albumin
		 */
		result = params[0] + 0.8f * (4.0f - params[1]);

		// 8.0 with albumin 2.5 gives 8 + 0.8 × 1.5 = 9.2; albumin above 4 lowers the value.
		return result;
	}

	static float cockcroft(float[] params) {
		/*
		 * params[0] Age
		 * params[1] Sex (0 male, 1 female)
		 * params[2] Weight Kg
		 * params[3] Serum Creatine mg/dl
		 */
		float result = 0.0f;
		
		// Age 60, weight 70 and creatinine 1 give 80 × 70 / 72 ≈ 77.8.
		result = (140.0f - params[0]) * params[2] / (72.0f * params[3]);
		
		// Sex 0 keeps the base value, 1 scales it by 0.85 (≈ 66.1 in the example), and any other
		// code returns 0.
		if(params[1]!=0.0f){
			if(params[1]==1.0f) { /* female */
				result *= 0.85f;
			}
			else{
				result = 0.0f;
			}
		}

		return result;
	}

	static float medCalc(int id, float[] params) {
		float result = 0.0f;

		// Each id maps to one formula, except 25 and 26, which both run BMI. Id 32 and any id
		// outside 1 to 33 fall to default and return 0. Cases 8 and 16 take their first input from
		// params[1] rather than params[0], so callers must fill the array at those positions.
		switch (id) {
		case 1:
			result = kcal2kj(params[0]);
			break;
		case 2:
			result = kg2lb(params[0]);
			break;
		case 3:
			result = kj2kcal(params[0]);
			break;
		case 4:
			result = TBWDesired(params[0], params[1], params[2]);
			break;
		case 5:
			result = ethanol(params[0], params[1]);
			break;
		case 6:
			result = ADA(params);
			break;
		case 7:
			result = IMC(params[0], params[1]);
			break;
		case 8:
			result = superficie_corporal(params[1], params[2]);
			break;
		case 9:
			result = TBWDeficit(params[0], params[1]);
			break;
		case 10:
			result = sodio(params[0], params[1], params[2]);
			break;
		case 11:
			result = volemia(params[0]);
			break;
		case 12:
			result = ABW(params[0], params[1]);
			break;
		case 13:
			result = SAAG(params[0], params[1]);
			break;
		case 14:
			result = AHA(params);
			break;
		case 15:
			result = mgluc2hbA1C(params[0]);
			break;
		case 16:
			result = hba1c2mgluc(params[1]);
			break;
		case 17:
			result = caloric_requirement(params);
			break;
		case 18:
			result = childpugh(params);
			break;
		case 19:
			result = medped(params);
			break;
		case 20:
			result = ivcalc_infuseRate(params);
			break;
		case 21:
			result = HarrisBenedict(params);
			break;
		case 22:
			result = BicarbDeficit(params);
			break;
		case 23:
			result = BicarbReplacement(params);
			break;
		case 24:
			result = bloodAlcohol(params);
			break;
		case 25:
			result = BMI(params);
			break;
		case 26:
			result = BMI(params);
			break;
		case 27:
			result = BWDesired(params);
			break;
		case 28:
			result = BWDeficit(params);
			break;
		case 29:
			result = MELDScore(params);
			break;
		case 30:
			result = metabolicAcid(params);
			break;
		case 31:
			result = calciumCorrected(params);
			break;
		case 33:
			result = cockcroft(params);
			break;

		default:
			result = 0.0f;
		}

		return result;
	}

	/**
	 * Returns text only for ids 6, 7, 13, 14, 18 and 19; any other id returns null, so callers
	 * must check the result before showing it.
	 */
	static String medCalcValoracion(int id, float value) {
		String result = null;

		switch (id) {
		case 6:
			result = ADA_v(value);
			break;
		case 7:
			result = IMC_v(value);
			break;
		case 13:
			result = SAAG_v(value);
			break;
		case 14:
			result = AHA_v(value);
			break;
		case 18:
			result = childpugh_v(value);
			break;
		case 19:
			result = medped_v(value);
			break;
		}

		return result;
	}

}
