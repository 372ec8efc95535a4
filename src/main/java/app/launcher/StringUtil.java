package app.launcher;

/**
 * String checks of the launcher.
 */
public class StringUtil {

	/** Whether the text is null or empty after trimming. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String xorDecode(String s) {
		return s;
	}
}
