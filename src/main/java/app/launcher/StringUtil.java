package app.launcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String checks of the launcher.
 */
public class StringUtil {

	/** Whether the text is null or empty after trimming. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The text URL-encoded as UTF-8 for a query or form field; null gives "". */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String xorDecode(String s) {
		return s;
	}
}
