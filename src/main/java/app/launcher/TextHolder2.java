package app.launcher;

/**
 * Hidden strings of the rooting check.
 */
public class TextHolder2 {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
