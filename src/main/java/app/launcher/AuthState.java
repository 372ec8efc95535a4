package app.launcher;

/**
 * What the config check found about the registered account.
 */
public enum AuthState {
	NONE, ACCOUNT_CHANGED, MANDATORY
}
