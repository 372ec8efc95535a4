package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.view.LauncherWebView;
import com.pririra.util.PririraLog;

/**
 * Launches what a launch message's service code asks for, one at a time: the launcher web page (1000, in pin
 * mode 3000, web voice 5000), the popup page (2000) or the visual voice session (4000). A launch that comes while
 * one is showing waits in CallLockManager; StartupTask launches it when the showing one ends.
 */
public class AppLauncher {
	/** The launch message's extra that names its service code. */
	public static final String KEY_SERVICE_CODE = "serviceCode";
	private static final String TAG = "AppLauncher";

	private static Context context = null;
	private static final PopupSpec lastParams = new PopupSpec();
	private static OverlayPopup showingPopup = null;

	public static void setContext(Context context) {
		AppLauncher.context = context;
	}

	public static Context getContext() {
		return context;
	}

	/** The code and launch message of the last launch. */
	public static PopupSpec getLastParams() {
		return lastParams;
	}

	/** Launches by the service code, or queues the launch while another one is showing. */
	public static void launchFrom(PopupSpec params) {
		Intent data = params.getData();
		if (data == null)
			return;
		if (!CallLockManager.tryLock()) {
			PririraLog.i(TAG, "waits: " + params.getCode());
			CallLockManager.addPending(new PopupSpec(params.getCode(), data));
			return;
		}
		boolean showing = false;
		try {
			showing = launch(params.getCode(), data);
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
		}
		if (!showing)
			finishLaunch();
	}

	/** Launches one service; whether it is showing now (and holds the lock until it ends). */
	private static boolean launch(int code, Intent data) {
		PririraLog.i(TAG, "launch: " + code);
		switch (code) {
		case CallQuestServiceInfo.CQSERVICE_CODE_VDL_AP:
		case CallQuestServiceInfo.CQSERVICE_CODE_IPE:
		case CallQuestServiceInfo.CQSERVICE_CODE_WV:
			Intent page = new Intent(context, LauncherWebView.class);
			page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			page.putExtra(LauncherWebView.EXTRA_LAUNCH_INTENT, data);
			page.putExtra(KEY_SERVICE_CODE, code);
			if (isInCall()) {
				RequestDispatcher.setLaunchIntent(page);
				RequestDispatcher.setLaunchMode(Integer.toString(code));
				OverlayToast toast = new OverlayToast(context, data);
				RequestDispatcher.setOverlayToast(toast);
				toast.show();
				new CallOverlayController(context).startPhoneListening();
			} else {
				context.startActivity(page);
			}
			return true;
		case CallQuestServiceInfo.CQSERVICE_CODE_IPP:
			if (isInCall()) {
				SmsRequest request = new SmsRequest(context, data);
				RequestDispatcher.setSmsRequest(request);
				showingPopup = request.getPopup();
				request.show();
				new CallOverlayController(context).startPhoneListening();
			} else {
				showingPopup = createPagePopup(context, data);
				showingPopup.show();
			}
			return showingPopup != null && showingPopup.isShowing();
		case CallQuestServiceInfo.CQSERVICE_CODE_VV:
			startSession(data);
			return true;
		default:
			PririraLog.i(TAG, "no service: " + code);
			return false;
		}
	}

	/** Starts the visual voice session at the host and port of the message's callback url. */
	private static void startSession(Intent data) {
		IntentParams params = new IntentParams(data);
		params.parseIntent();
		Uri url = Uri.parse(String.valueOf(params.getCallbackUrl()));
		Handler handler = new Handler(Looper.getMainLooper());
		ConnectionTask2 task = new ConnectionTask2(handler, handler, context, url.getHost(),
				url.getPort() < 0 ? null : Integer.toString(url.getPort()), params.getTarget(), params.getClientId(),
				params.getToken(), data, new VoidCallback() {
					public void onTaskFinished() {
						finishLaunch();
					}
				});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The popup that shows the message's page. */
	static OverlayPopup createPagePopup(Context context, Intent data) {
		IntentParams params = new IntentParams(data);
		params.parseIntent();
		OverlayPopup popup = new OverlayPopup(context, data, 0);
		popup.setDuration(OverlayPopup.AUTO_DURATION);
		WebView view = new WebView(context);
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebChromeClient(new ToastChromeClient(context));
		view.loadUrl(params.getCallbackUrl());
		popup.setView(view);
		return popup;
	}

	private static boolean isInCall() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			return false;
		}
	}

	/** A popup was dismissed: when it was the showing launch, the launch ends. */
	public static void onPopupClosed(OverlayPopup popup) {
		if (popup != null && popup == showingPopup)
			finishLaunch();
	}

	/** The showing launch ended: releases the lock and posts StartupTask to launch what waits. */
	public static void finishLaunch() {
		showingPopup = null;
		CallLockManager.unlock();
		new Handler(Looper.getMainLooper()).post(new StartupTask());
	}
}
