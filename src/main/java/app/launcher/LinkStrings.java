package app.launcher;

/**
 * Hidden link strings of the launcher web page client.
 */
public class LinkStrings {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
