package app.launcher;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pririra.launcher.jsg.PSActivity;

/**
 * Closes the photo picker (Callback2.onFailure) when a call rings or starts.
 */
public class CallStateListener7 extends PhoneStateListener {
	public final PSActivity owner;

	public CallStateListener7(PSActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCallStateChanged(int state, String number) {
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			return;
		}
		Callback2 callback = PSActivity.getCallback(owner);
		if (callback != null) {
			callback.onFailure();
		}
	}
}
