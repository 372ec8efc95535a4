package app.launcher;

/**
 * Hidden strings of the FCC receiver.
 */
public class PollTimerTask {

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String unscramble(String s) {
		return s;
	}
}
