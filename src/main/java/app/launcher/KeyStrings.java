package app.launcher;

/**
 * Hidden key names of the JSON pair list.
 */
public class KeyStrings {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
