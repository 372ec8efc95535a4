package com.pririra.launcher;

/**
 * Receives the result codes of the launcher library (0 success, negative codes errors).
 */
public interface LauncherListener {
	void recvLauncherResult(int error, String result);
}
