package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * A notice shown over the call screen while a launch waits for the call to end.
 */
public class OverlayToast {
	public static final String TEXT = "통화가 끝나면 화면이 열립니다.";

	private final OverlayPopup popup;

	public OverlayToast(Context context, Intent intent) {
		popup = new OverlayPopup(context, intent, 0);
		popup.setDuration(OverlayPopup.AUTO_DURATION);
		popup.setLeftAligned(true);
		TextView text = new TextView(context);
		text.setText(TEXT);
		popup.setView(text);
	}

	public void show() {
		popup.show();
	}

	public void dismiss() {
		popup.dismiss();
	}
}
