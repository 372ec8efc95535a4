package app.launcher;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the call the visual voice session belongs to: the call going off-hook, and its end closing the session.
 */
public class CallStateListener extends PhoneStateListener {
	private final ConnectionTask2 task;

	public CallStateListener(ConnectionTask2 task) {
		this.task = task;
	}

	@Override
	public void onCallStateChanged(int state, String number) {
		if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
			ConnectionTask2.setCallActive(task, true);
			ConnectionTask2.setCallConnected(task, true);
		} else if (state == TelephonyManager.CALL_STATE_IDLE && ConnectionTask2.isCallActive(task)) {
			ConnectionTask2.setCallActive(task, false);
			// no more connect attempts once the call is over
			ConnectionTask2.setRetryCount(task, ConnectionTask2.getConnectRetryLimit(task));
			ConnectionTask2.onCallEnded(task);
		}
	}
}
