package app.launcher;

/**
 * Hidden strings of the launcher settings.
 */
public class TextStyle {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String xorDecode(String s) {
		return s;
	}
}
