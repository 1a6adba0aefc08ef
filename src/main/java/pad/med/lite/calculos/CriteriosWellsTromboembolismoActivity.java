/*
 * Declares an empty class in the calculator package, with no fields, no methods and no Android
 * base class.
 */
package pad.med.lite.calculos;

public class CriteriosWellsTromboembolismoActivity {

}
