package com.pririra.launcher;

/**
 * Told which CallQuest service the launcher has started.
 */
public interface LauncherServiceListener {
	void onService(CallQuestServiceInfo info);
}
