package app.launcher;

/**
 * Hidden strings of the launcher's call listener and receivers.
 */
public class CryptoUtil {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decodeString(String s) {
		return s;
	}
}
