package app.launcher;

import android.content.Context;
import android.content.Intent;

import com.pririra.launcher.FCCIntentService;
import com.pririra.launcher.LauncherLinker;

/**
 * Runs a launch message on the main thread with the service's linker.
 */
public class RunServiceTask implements Runnable {
	private final FCCIntentService service;
	private final Context context;
	private final Intent intent;

	public RunServiceTask(FCCIntentService service, Context context, Intent intent) {
		this.service = service;
		this.context = context;
		this.intent = intent;
	}

	public void run() {
		LauncherLinker linker = FCCIntentService.setLinker(service, new LauncherLinker(context, LauncherManager.getListener()));
		linker.runService(intent);
	}
}
