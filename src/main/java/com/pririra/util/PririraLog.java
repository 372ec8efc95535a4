package com.pririra.util;

import android.util.Log;

/**
 * The launcher library's log: writes to android.util.Log while debug is on or forced.
 */
public class PririraLog {
	private static final String TAG = "Pririra";
	private static boolean debug = false;
	private static boolean forced = false;
	private static String debugMessage = null;

	public static void debugOn(boolean on) {
		debug = on;
	}

	public static void setForcedEnable(boolean enable) {
		forced = enable;
	}

	public static void setDebuMessage(String message) {
		debugMessage = message;
		d(TAG, message);
	}

	private static boolean enabled() {
		return debug || forced;
	}

	public static void d(String tag, String msg) {
		if (enabled()) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (enabled()) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (enabled()) Log.e(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable e) {
		if (enabled()) Log.e(TAG, String.valueOf(debugMessage), e);
	}
}
