package app.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * The popup page that a launch asks for during a call; it goes when the call ends.
 */
public class SmsRequest {
	private final OverlayPopup popup;

	public SmsRequest(Context context, Intent intent) {
		popup = AppLauncher.createPagePopup(context, intent);
	}

	public void show() {
		popup.show();
	}

	/** Dismisses the popup, which ends its launch. */
	public void dismiss() {
		popup.dismiss();
		AppLauncher.onPopupClosed(popup);
	}

	public OverlayPopup getPopup() {
		return popup;
	}
}
