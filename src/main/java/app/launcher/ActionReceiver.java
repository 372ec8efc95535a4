package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.jsg.PSActivity;

/**
 * Receives the photo picker's registered action and answers it with Callback2.onSuccess.
 */
public class ActionReceiver extends BroadcastReceiver {
	public final PSActivity owner;

	public ActionReceiver(PSActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Callback2 callback = PSActivity.getCallback(owner);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
