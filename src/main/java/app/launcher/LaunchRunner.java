package app.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a LaunchRequest to the Pririra server on its own thread.
 */
public class LaunchRunner extends Thread {
	private final Context context;
	private final LaunchRequest request;
	private final Intent intent;

	public LaunchRunner(Context context, LaunchRequest request, Intent intent) {
		this.context = context;
		this.request = request;
		this.intent = intent;
	}

	@Override
	public void run() {
		ErrorReporter.send(request.getCategory(), request.getMessage(), null, null, intent);
	}
}
