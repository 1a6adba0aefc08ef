/*
 * Declares an empty class that has no members and no behaviour.
 */
package pad.med.lite.calculos;

public class ValorPredictivoPositivoActivity {
}
