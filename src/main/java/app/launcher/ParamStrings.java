package app.launcher;

/**
 * Hidden strings of the launch parameters.
 */
public class ParamStrings {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
