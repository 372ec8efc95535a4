package app.launcher;

/**
 * Hidden strings of the launcher web page client.
 */
public class WebStrings {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
