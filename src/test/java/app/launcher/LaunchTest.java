package app.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.FCCIntentService;
import com.pririra.launcher.LauncherListener;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.launcher.jsg.JSCallFun;
import com.pririra.launcher.jsg.PSActivity;
import com.pririra.launcher.view.LauncherWebView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> services = new ArrayList<Integer>();

	interface Listener extends LauncherListener, LauncherServiceListener {
	}

	@Before
	@After
	public void reset() {
		CallLockManager.unlock();
		while (!CallLockManager.isPendingEmpty())
			new CallLockManager(app).processPending(false);
		RequestDispatcher.reset();
		new LauncherManager(app, new Listener() {
			public void recvLauncherResult(int error, String result) {
			}

			public void onService(CallQuestServiceInfo info) {
				services.add(info.getServiceCode());
			}
		});
	}

	/** A launch message: IntentParams' hidden keys and values are "" at run time. */
	private static Intent message(String code) {
		return new Intent("").putExtra("", "").putExtra(AppLauncher.KEY_SERVICE_CODE, code);
	}

	private void push(String code) {
		FCCIntentService service = Robolectric.buildIntentService(FCCIntentService.class).create().get();
		new RunServiceTask(service, app, message(code)).run();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchesByServiceCodeOneAtATime() {
		push("1000");
		Intent page = nextStarted();
		assertEquals(LauncherWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("1000", ((Intent) page.getParcelableExtra(LauncherWebView.EXTRA_LAUNCH_INTENT)).getStringExtra(AppLauncher.KEY_SERVICE_CODE));
		push("3000");
		assertNull(nextStarted());
		ActivityController<LauncherWebView> shown = Robolectric.buildActivity(LauncherWebView.class, page).setup();
		shown.recreate(); // a rotation recreates the page: its launch goes on
		idle();
		assertNull(nextStarted());
		shown.pause().stop().destroy();
		idle();
		assertEquals(3000, nextStarted().getIntExtra(AppLauncher.KEY_SERVICE_CODE, 0));
		assertTrue(CallLockManager.isPendingEmpty());
	}

	@Test
	public void launchesThatCannotShowReleaseTheLock() {
		// 2000: the popup's window service name is hidden; 4000: the session asks for string id 0; 0: no service.
		for (String code : new String[] { "2000", "4000", "none" }) {
			push(code);
			assertNull(nextStarted());
			assertTrue(services.isEmpty());
		}
		push("5000");
		assertEquals(5000, nextStarted().getIntExtra(AppLauncher.KEY_SERVICE_CODE, 0));
	}

	private LauncherWebView open(int code) {
		Intent intent = new Intent(app, LauncherWebView.class).putExtra(LauncherWebView.EXTRA_LAUNCH_INTENT, message(""))
				.putExtra(AppLauncher.KEY_SERVICE_CODE, code);
		return Robolectric.buildActivity(LauncherWebView.class, intent).setup().get();
	}

	@Test
	public void webPageReportsOnceRoutesLinksAndDownloads() throws Exception {
		LauncherWebView page = open(3000);
		ShadowWebView web = shadowOf(page.getWebView());
		assertEquals("", web.getLastLoadedUrl());
		assertTrue(web.getWebChromeClient() instanceof LauncherChromeClient);
		web.getWebViewClient().onPageFinished(page.getWebView(), "http://127.0.0.1/a");
		web.getWebViewClient().onPageFinished(page.getWebView(), "http://127.0.0.1/b");
		assertEquals("[3000]", services.toString());

		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "http://127.0.0.1/link"));
		assertEquals("http://127.0.0.1/link", shadowOf(page).getNextStartedActivity().getDataString());
		web.getWebViewClient().onReceivedError(page.getWebView(), -2, "down", "http://127.0.0.1/err");
		assertEquals("http://127.0.0.1/err", shadowOf(page).getNextStartedActivity().getDataString());

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.sendResponseHeaders(200, 5);
				exchange.getResponseBody().write("%PDF-".getBytes());
				exchange.close();
			}
		});
		server.start();
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		web.getDownloadListener().onDownloadStart("http://127.0.0.1:" + server.getAddress().getPort() + "/f/a.pdf", "", "", "", 5);
		tasks.runAll();
		idle();
		server.stop(0);
		File file = new File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.pdf");
		assertEquals(5, file.length());
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("content://com.lantelin.visualars.fileprovider/download/a.pdf", view.getDataString());
		assertEquals(5, page.getContentResolver().openInputStream(view.getData()).available());
	}

	@Test
	public void bridgeDrivesItsPages() {
		LauncherWebView voice = open(5000);
		WebView view = voice.getWebView();
		JSCallFun bridge = (JSCallFun) shadowOf(view).getJavascriptInterface(LauncherWebView.BRIDGE_NAME);
		bridge.executeBrowser("http://127.0.0.1/b", "false");
		assertEquals("http://127.0.0.1/b", shadowOf(voice).getNextStartedActivity().getDataString());
		bridge.executeApplication("app://open", null, "com.example", "");
		assertEquals("com.example", shadowOf(voice).getNextStartedActivity().getPackage());
		idle();
		assertEquals("javascript:onExecuteApplication(true)", shadowOf(view).getLastLoadedUrl());
		assertFalse(voice.isFinishing());
		bridge.choosePhotoWV();
		idle();
		assertEquals(201, shadowOf(voice).getNextStartedActivityForResult().requestCode);
		assertEquals(android.view.View.INVISIBLE, view.getVisibility());
		bridge.executeBrowser("http://127.0.0.1/c", "true");
		assertTrue(voice.isFinishing());

		LauncherWebView page = open(1000);
		bridge = (JSCallFun) shadowOf(page.getWebView()).getJavascriptInterface(LauncherWebView.BRIDGE_NAME);
		bridge.isVisibleVDPWebView();
		idle();
		assertEquals("javascript:onVisibleVDPWebView(true)", shadowOf(page.getWebView()).getLastLoadedUrl());
		bridge.choosePhoto();
		idle();
		assertNull(page.getWebView().getParent());
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(PSActivity.class.getName(), pick.getComponent().getClassName());
	}

	private static CountDownTimer timer(OverlayPopup popup) throws Exception {
		Field field = OverlayPopup.class.getDeclaredField("countdown");
		field.setAccessible(true);
		return (CountDownTimer) field.get(popup);
	}

	@Test
	public void popupDurationAndTimer() throws Exception {
		int[][] cases = { { OverlayPopup.AUTO_DURATION, 601000 }, { 1, 3000 }, { 7, 8000 } };
		for (int[] c : cases) {
			OverlayPopup popup = new OverlayPopup(app, message("2000"), 0);
			popup.setDuration(c[0]);
			popup.setView(new TextView(app));
			assertEquals(c[1], shadowOf(timer(popup)).getMillisInFuture());
		}
		OverlayPopup popup = new OverlayPopup(app, message("2000"), 0);
		popup.setView(new TextView(app));
		popup.show();
		assertFalse(popup.isShowing());
		assertTrue(services.isEmpty());
		shadowOf(timer(popup)).invokeFinish();
		assertNull(popup.getView());
	}

	@Test
	public void launchWaitsForTheEndOfACall() {
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		push("1000");
		assertNull(nextStarted());
		assertNotNull(RequestDispatcher.getOverlayToast());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(LauncherWebView.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(RequestDispatcher.getLaunchIntent());

		// A call that ends without going off-hook drops the launch.
		AppLauncher.finishLaunch();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		push("1000");
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(nextStarted());
		assertNull(RequestDispatcher.getLaunchIntent());
		assertTrue(CallLockManager.tryLock());
	}
}
