package app.launcher;

/**
 * What a launch message reads as, and the server's success result code.
 */
public enum LaunchMode {
	OK, VALID, MISSING_PARAMS, NOT_LAUNCH_ACTION, INVALID_ENTRY;

	/** The result code a server sends for this mode ("0000" for success). */
	public String getValue() {
		return this == OK ? "0000" : name();
	}
}
