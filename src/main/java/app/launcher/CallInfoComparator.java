package app.launcher;

/**
 * Hidden strings of the startup task.
 */
public class CallInfoComparator {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
