package app.launcher;

import android.content.Intent;

/**
 * What waits for the end of a call: the launch intent with its mode, and the popups shown meanwhile.
 */
public class RequestDispatcher {
	private static Intent launchIntent = null;
	private static String launchMode = null;
	private static SmsRequest smsRequest = null;
	private static OverlayToast overlayToast = null;

	public static Intent getLaunchIntent() {
		return launchIntent;
	}

	/** Sets the launch that waits; dropping a waiting one (null) ends its launch. */
	public static void setLaunchIntent(Intent intent) {
		boolean dropped = launchIntent != null && intent == null;
		launchIntent = intent;
		if (dropped)
			AppLauncher.finishLaunch();
	}

	/** The service code of the waiting launch. */
	public static String getLaunchMode() {
		return launchMode;
	}

	public static void setLaunchMode(String mode) {
		launchMode = mode;
	}

	public static SmsRequest getSmsRequest() {
		return smsRequest;
	}

	public static void setSmsRequest(SmsRequest request) {
		smsRequest = request;
	}

	public static OverlayToast getOverlayToast() {
		return overlayToast;
	}

	public static void setOverlayToast(OverlayToast toast) {
		overlayToast = toast;
	}

	public static void reset() {
		launchIntent = null;
		launchMode = null;
		smsRequest = null;
		overlayToast = null;
	}
}
