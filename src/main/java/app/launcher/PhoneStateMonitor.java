package app.launcher;

/**
 * Hidden strings of the FCC receiver.
 */
public class PhoneStateMonitor {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String xorDecode(String s) {
		return s;
	}
}
