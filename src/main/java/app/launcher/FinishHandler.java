package app.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pririra.launcher.jsg.PSActivity;

/**
 * The photo picker's main-thread handler: MSG_RETRY (sent 2 s after the storage permission is refused) finishes it.
 */
public class FinishHandler extends Handler {
	public static final int MSG_RETRY = 203;

	public final PSActivity owner;

	public FinishHandler(PSActivity owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_RETRY) {
			owner.finish();
			return;
		}
		super.handleMessage(msg);
	}
}
