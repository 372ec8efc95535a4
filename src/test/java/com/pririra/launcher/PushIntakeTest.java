package com.pririra.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lantelin.visualars.pririra.CGInstanceIDListenerService;
import com.lantelin.visualars.pririra.CGListenerService;
import com.lantelin.visualars.pririra.ClientConstants;
import com.lantelin.visualars.pririra.RegistrationIntentService;
import com.pririra.launcher.view.LauncherWebView;
import com.pririra.server.PririraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.launcher.AppLauncher;
import app.launcher.CallLockManager;
import app.launcher.LauncherManager;
import app.launcher.RunServiceTask;

@RunWith(RobolectricTestRunner.class)
public class PushIntakeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final BlockingQueue<Integer> results = new ArrayBlockingQueue<Integer>(10);
	private final LauncherListener listener = new LauncherListener() {
		public void recvLauncherResult(int error, String result) {
			results.add(error);
		}
	};

	/** A message that IntentParams reads as a launch message: its hidden keys and values are "" at run time. */
	private static Intent launchMessage(Intent intent) {
		return intent.putExtra("", "");
	}

	@Test
	public void tokenRefreshSendsTheFreshTokenToTheServer() throws Exception {
		PririraServer server = new PririraServer(Collections.singletonMap(ClientConstants.pririraLauncerID, "debug=false"));
		PririraConstants.PRIRIRA_PRODUCTION_SERVER = server.start();
		LauncherManager.setLauncher(null, null);
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);

		CGInstanceIDListenerService refresh = Robolectric.buildService(CGInstanceIDListenerService.class).create().get();
		refresh.onStartCommand(new Intent(), 0, 1);
		Intent update = shadowOf(refresh).getNextStartedService();
		assertEquals(PririraConstants.PRIRIRA_ACTION_PUSH_UPDATE, update.getAction());
		ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(RegistrationIntentService.class, update).get(),
				"onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, update));
		tasks.runAll();
		server.stop();
		assertEquals(FirebaseInstanceId.getInstance().getToken(ClientConstants.pririraSenderID, "FCM"), server.getChecks().get(0).get("token"));

		CGListenerService push = Robolectric.buildService(CGListenerService.class).create().get();
		push.recvLauncherResult(-240, "");
		assertEquals(PririraConstants.PRIRIRA_ACTION_PUSH_UPDATE, shadowOf(push).getNextStartedService().getAction());
	}

	@Test
	public void launchMessagesReachFccIntentServiceOthersAreDropped() {
		Robolectric.buildService(CGListenerService.class, launchMessage(new Intent())).create().startCommand(0, 1);
		assertEquals(FCCIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(FCCListenerService.class, launchMessage(new Intent())).create().startCommand(0, 1);
		assertEquals(FCCIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		Robolectric.buildService(CGListenerService.class, new Intent().putExtra("title", "news")).create().startCommand(0, 1);
		Robolectric.buildService(FCCListenerService.class, new Intent().putExtra("title", "news")).create().startCommand(0, 1);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void fccIntentServiceReportsErrorsAndLockState() throws Exception {
		new LauncherLinker(app, listener);
		FCCIntentService service = Robolectric.buildIntentService(FCCIntentService.class).create().get();
		service.onHandleIntent(new Intent("").putExtra("", "error"));
		assertEquals(-219, (int) results.poll());
		LauncherManager.setReady(false);
		service.onHandleIntent(new Intent(""));
		assertEquals(-102, (int) results.poll());
		LauncherManager.setReady(true);
		service.onHandleIntent(new Intent(""));
		// The registration runs on a worker thread; HttpRequester's hidden request method makes it fail.
		assertEquals(-201, (int) results.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void receiversReachTheirLinkerCalls() throws Exception {
		FCCIntentService service = Robolectric.buildIntentService(FCCIntentService.class).create().get();
		new Handler(Looper.getMainLooper()).post(new RunServiceTask(service, app, launchMessage(new Intent("")).putExtra(AppLauncher.KEY_SERVICE_CODE, "1000")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(FCCIntentService.getLinker(service));
		assertEquals(LauncherWebView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		CallLockManager.unlock();

		app.registerReceiver(new FccReceiver(), new IntentFilter(""));
		app.sendOrderedBroadcast(launchMessage(new Intent("")).putExtra(AppLauncher.KEY_SERVICE_CODE, "1000"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LauncherWebView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		CallLockManager.unlock();

		PririraServer server = new PririraServer(Collections.<String, String>emptyMap());
		String url = server.start();
		LauncherManager.setLauncher(null, url);
		com.pririra.util.PririraLog.setForcedEnable(true);
		new AppReplacedReceiver().onReceive(app, new Intent(""));
		for (int i = 0; i < 100 && !logged(url + "/register"); i++)
			Thread.sleep(50);
		server.stop();
		assertTrue(logged(url + "/register"));
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (String.valueOf(item.msg).contains(text))
				return true;
		return false;
	}
}
