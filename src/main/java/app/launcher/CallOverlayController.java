package app.launcher;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the call that a launch waits for (CallStateListener3) and knows whether its end is awaited.
 */
public class CallOverlayController {
	private final Context context;
	private final PhoneStateListener listener;
	private boolean waitingForCallEnd = false;

	public CallOverlayController(Context context) {
		this.context = context;
		this.listener = new CallStateListener3(this);
	}

	/** Listens to the call state; the current state is delivered at once. */
	public void startPhoneListening() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public static Context getContext(CallOverlayController controller) {
		return controller.context;
	}

	public static void stopPhoneListening(CallOverlayController controller) {
		TelephonyManager tm = (TelephonyManager) controller.context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(controller.listener, PhoneStateListener.LISTEN_NONE);
	}

	public static void setWaitingForCallEnd(CallOverlayController controller, boolean waiting) {
		controller.waitingForCallEnd = waiting;
	}

	public static boolean isWaitingForCallEnd(CallOverlayController controller) {
		return controller.waitingForCallEnd;
	}
}
