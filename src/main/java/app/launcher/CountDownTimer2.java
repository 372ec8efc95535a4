package app.launcher;

import android.os.CountDownTimer;

/**
 * A count-down timer of the launcher's popups.
 */
public abstract class CountDownTimer2 extends CountDownTimer {

	public CountDownTimer2(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decodeString(String s) {
		return s;
	}
}
