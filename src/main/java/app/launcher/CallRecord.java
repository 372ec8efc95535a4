package app.launcher;

/**
 * A call record target of ConfigHolder; holds the hidden strings of the push listener.
 */
public class CallRecord {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String xorDecode(String s) {
		return s;
	}
}
