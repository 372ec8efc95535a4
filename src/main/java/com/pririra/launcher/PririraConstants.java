package com.pririra.launcher;

/**
 * Actions shared by the app and the launcher library, and the Pririra server's address.
 */
public class PririraConstants {
	public static final String PRIRIRA_ACTION_BROADCAST_TOKEN = "com.pririra.launcher.action.BROADCAST_TOKEN";
	public static final String PRIRIRA_ACTION_PUSH_REGISTRATION = "com.pririra.launcher.action.PUSH_REGISTRATION";
	public static final String PRIRIRA_ACTION_PUSH_UPDATE = "com.pririra.launcher.action.PUSH_UPDATE";

	/** Base address of the Pririra server; set before the app starts. */
	public static String PRIRIRA_PRODUCTION_SERVER = "";
}
