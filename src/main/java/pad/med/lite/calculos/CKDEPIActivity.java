/*
 * Declares an empty class with no base type, fields or methods.
 */
package pad.med.lite.calculos;

public class CKDEPIActivity {
}
