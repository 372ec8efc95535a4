package com.lantelin.visualars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.lantelin.visualars.pririra.ClientConstants;
import com.lantelin.visualars.pririra.RegistrationIntentService;
import com.pririra.launcher.PririraConstants;
import com.pririra.server.PririraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService tasks = new PausedExecutorService();
	private PririraServer server;

	@Before
	public void startServer() throws Exception {
		server = new PririraServer(Collections.singletonMap(ClientConstants.pririraLauncerID, "debug=false"));
		PririraConstants.PRIRIRA_PRODUCTION_SERVER = server.start();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SplashActivity agreedSplash() {
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Runs RegistrationIntentService as the splash started it, then the user check it leads to. */
	private void register(SplashActivity splash) {
		Intent started = shadowOf(splash).getNextStartedService();
		assertEquals(PririraConstants.PRIRIRA_ACTION_PUSH_REGISTRATION, started.getAction());
		ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(RegistrationIntentService.class, started).get(),
				"onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started));
		idle();
		tasks.runAll();
		idle();
	}

	@Test
	public void consentDialogRefusedClosesTheApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("보이는ARS 접근동의", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedService());
	}

	@Test
	public void consentAgreedRegistersAndAsksPermissions() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("agree", false));
		assertEquals(PririraConstants.PRIRIRA_ACTION_PUSH_REGISTRATION, shadowOf(splash).getNextStartedService().getAction());
		assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE },
				shadowOf(splash).getLastRequestedPermission().requestedPermissions);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(splash).getNextStartedActivityForResult().intent.getAction());

		ShadowAlertDialog.reset();
		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(PririraConstants.PRIRIRA_ACTION_PUSH_REGISTRATION, shadowOf(later).getNextStartedService().getAction());
	}

	@Test
	public void registeredUserOpensMainActivityWithStoredNumber() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+821012345678");
		SplashActivity splash = agreedSplash();
		register(splash);
		assertEquals(1, server.getChecks().size());
		assertEquals("01012345678", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
				.getString("KEY_USER_PHONE_NUMBER", null));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void unknownLauncherOrOtherPackageLeavesTheSplash() {
		String id = ClientConstants.pririraLauncerID;
		ClientConstants.pririraLauncerID = "unknown";
		try {
			SplashActivity splash = agreedSplash();
			register(splash);
			assertNull(shadowOf(splash).getNextStartedActivity());
			assertFalse(splash.isFinishing());

			Intent other = new Intent(PririraConstants.PRIRIRA_ACTION_BROADCAST_TOKEN).putExtra("token", "t").putExtra("package", "other");
			LocalBroadcastManager.getInstance(splash).sendBroadcastSync(other);
			tasks.runAll();
			assertTrue(server.getChecks().isEmpty());
		} finally {
			ClientConstants.pririraLauncerID = id;
		}
	}

	@Test
	public void reRegistrationCodeStartsTheUpdate() {
		SplashActivity splash = agreedSplash();
		shadowOf(splash).getNextStartedService();
		splash.recvLauncherResult(-240, "");
		assertEquals(PririraConstants.PRIRIRA_ACTION_PUSH_UPDATE, shadowOf(splash).getNextStartedService().getAction());
		splash.recvLauncherResult(-201, "");
		assertNull(shadowOf(splash).getNextStartedService());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
