package app.launcher;

/**
 * Answer of the photo picker's outside events: onSuccess when its action arrives, onFailure when a call starts.
 */
public interface Callback2 {
	void onSuccess();

	void onFailure();
}
