package pad.med.lite.auxiliars;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing for the sign-in and register requests.
 */
public class SHA1 {

	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes of text, as PHP's sha1() gives.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] hash = md.digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			// Masking gives 0..255, so byte -1 prints as ff and 10 as 0a. The result is always 40
			// characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
