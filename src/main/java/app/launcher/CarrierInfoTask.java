package app.launcher;

/**
 * Hidden strings of the service info.
 */
public class CarrierInfoTask {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decodeString(String s) {
		return s;
	}
}
