package com.pririra.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.util.PririraLog;

import app.launcher.LauncherManager;
import app.launcher.PhoneStateMonitor;
import app.launcher.PollTimerTask;
import app.launcher.SettingsStore;

public class FccReceiver extends BroadcastReceiver {

	final private static String resultCodeKey
			= PhoneStateMonitor.xorDecode("");

	final private static String actionKey
			= PollTimerTask.unscramble("");

	final private static String fccResultActionKey
			= PhoneStateMonitor.xorDecode("");

	final private static String fccActionKey
			= PollTimerTask.unscramble("");

	final private static String launcherExtraKey
			= PhoneStateMonitor.xorDecode("");

	private LauncherLinker linker = null;

	private void handleFccRegistration(Context context, Intent intent) {

		LauncherListener listener = LauncherManager.getListener();

		LauncherManager.setReady(true);

		if (intent.getStringExtra(PhoneStateMonitor.xorDecode("")) != null) {
			PririraLog.d(PollTimerTask.unscramble(""),
					PhoneStateMonitor.xorDecode(""));

			if (listener != null)
				listener.recvLauncherResult(-219, PollTimerTask.unscramble(""));
			return;
		}

		if (intent.getStringExtra(PhoneStateMonitor.xorDecode("")) != null) {
			PririraLog.d(PollTimerTask.unscramble(""),
					PhoneStateMonitor.xorDecode(""));

			if (listener != null)
				listener.recvLauncherResult(-218, PollTimerTask.unscramble(""));
			return;
		}

		SettingsStore store = new SettingsStore(context);
		String dataRetryCount = String.valueOf(store.getRetryCount());
		if (dataRetryCount == null) {
			return;
		}

		if (!dataRetryCount.equals(PhoneStateMonitor.xorDecode(""))) {
			return;
		}

		String phoneNumber = intent.getStringExtra(PollTimerTask.unscramble(""));

		if (linker != null)
			linker.requestFCCRegistration(phoneNumber);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PririraLog.d(PollTimerTask.unscramble(""),
				PhoneStateMonitor.xorDecode("") + context.getPackageName());

		linker = new LauncherLinker(context, LauncherManager.getListener());
		linker.setDebugMode();

		if (intent.getAction().equals(PollTimerTask.unscramble(""))) {

			PririraLog.d(PhoneStateMonitor.xorDecode(""),
					PollTimerTask.unscramble(""));

			runLauncherService(context, intent);
			setResultCode(Activity.RESULT_OK);
			return;

		} else if (intent.getAction()
				.equals(PhoneStateMonitor.xorDecode(""))) {

			PririraLog.d(PollTimerTask.unscramble(""),
					PhoneStateMonitor.xorDecode(""));

			handleFccRegistration(context, intent);
			setResultCode(Activity.RESULT_OK);
			return;
		}
		PririraLog.d(PollTimerTask.unscramble(""),
				PhoneStateMonitor.xorDecode(""));
	}

	private void runLauncherService(Context context, Intent intent) {
		if (linker != null)
			linker.runService(intent);
	}
}
