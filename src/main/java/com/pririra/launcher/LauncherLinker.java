package com.pririra.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pririra.util.PririraLog;

import app.launcher.AppLauncher;
import app.launcher.ConfigStore;
import app.launcher.HttpRequester;
import app.launcher.IntentParams;
import app.launcher.LaunchMode;
import app.launcher.LauncherManager;
import app.launcher.StringUtil;
import app.launcher.PopupSpec;
import app.launcher.UpdateCheckTask;

/**
 * The app's link to the launcher library: registration, user check and push handling.
 */
public class LauncherLinker {

	private final Context context;
	private final LauncherListener listener;

	public LauncherLinker(Context context) {
		this(context, null);
	}

	public LauncherLinker(Context context, LauncherListener listener) {
		this.context = context;
		this.listener = listener;
		new LauncherManager(context, listener);
	}

	/** Keeps the launcher id and server for every later linker of the process. */
	public void initialize(String launcherId, String server) {
		LauncherManager.setLauncher(launcherId, server);
	}

	private String getDevicePhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			return "";
		}
	}

	/** Downloads this launcher's config for the token; the listener gets 0, or -201 when it fails. */
	public void checkUserInformation(String launcherId, String token) {
		LauncherManager.setPendingAction(token);
		String url = LauncherManager.getServer() + "/config?launcher=" + StringUtil.encode(launcherId) + "&token=" + StringUtil.encode(token)
				+ "&phone=" + StringUtil.encode(getDevicePhoneNumber());
		UpdateCheckTask task = new UpdateCheckTask(context, launcherId, url, true, listener, launcherId, token);
		task.setCheckOnly(true);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public boolean isCloudMessageForFCC(Intent intent) {
		return new IntentParams(intent).parseIntent() == LaunchMode.VALID;
	}

	public void runPririraService(Intent intent) {
		context.startService(intent);
	}

	public void setDebugMode() {
		PririraLog.debugOn(new ConfigStore(context).isEnabled());
	}

	public void requestFCCRegistration(String phoneNumber) {
		register(LauncherManager.getLauncherId(), phoneNumber);
	}

	public void requestGCMRegistration(String senderId) {
		register(senderId, getDevicePhoneNumber());
	}

	/** Sends launcher id, a fresh push token and the phone number to the server on a worker thread. */
	private void register(final String senderId, final String phoneNumber) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
					String data = "launcher=" + StringUtil.encode(LauncherManager.getLauncherId()) + "&token=" + StringUtil.encode(token)
							+ "&phone=" + StringUtil.encode(phoneNumber);
					HttpRequester requester = new HttpRequester();
					boolean sent = requester.fetchSimple(LauncherManager.getServer() + "/register", data) != null;
					if (listener != null)
						listener.recvLauncherResult(sent ? 0 : -201, requester.getLastMessage());
				} catch (Exception e) {
					PririraLog.printStackTrace(e);
					if (listener != null)
						listener.recvLauncherResult(-201, String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	/** Launches the service that a launch message asks for. */
	public void runService(Intent intent) {
		AppLauncher.setContext(context);
		PopupSpec params = AppLauncher.getLastParams();
		params.setCode(intent.getStringExtra(AppLauncher.KEY_SERVICE_CODE));
		params.setData(intent);
		AppLauncher.launchFrom(params);
	}
}
