package pad.med.lite.util;

/**
 * Stand-in for the in-app billing helper: billing is a service that is not rebuilt here, so no
 * purchase is ever made or found. It only words the response codes that IabResult asks about.
 */
public class IabHelper {

	/**
	 * Every nonzero code gets the same text in this stub, whereas IabHelper words each code
	 * separately.
	 */
	public static String getResponseDesc(int code) {
		return code == 0 ? "OK" : "Error " + code + ": billing is not available";
	}
}
