package app.launcher;

/**
 * Hidden strings of the launcher chrome client.
 */
public class ConfigHolder2 {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String xorDecode(String s) {
		return s;
	}
}
