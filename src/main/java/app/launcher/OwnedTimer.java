package app.launcher;

/**
 * The timer of an OverlayPopup: dismisses its popup when it runs out.
 */
public class OwnedTimer extends CountDownTimer2 {
	public final OverlayPopup owner;

	public OwnedTimer(OverlayPopup owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		owner.dismiss();
		AppLauncher.onPopupClosed(owner);
	}
}
