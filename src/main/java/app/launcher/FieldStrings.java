package app.launcher;

/**
 * Hidden field names of the JSON pair list.
 */
public class FieldStrings {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
