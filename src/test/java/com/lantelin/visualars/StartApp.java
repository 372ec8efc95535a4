package com.lantelin.visualars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.lantelin.visualars.pririra.ClientConstants;
import com.pririra.launcher.PririraConstants;
import com.pririra.server.PririraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/**
 * Starts the app as a phone does: Robolectric is the host, the Pririra server stand-in runs on loopback,
 * and the activity the package manager resolves for MAIN/LAUNCHER is set up, shown and printed.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PririraServer server = new PririraServer(Collections.singletonMap(ClientConstants.pririraLauncerID, "debug=false"));
		PririraConstants.PRIRIRA_PRODUCTION_SERVER = server.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		System.out.println("Launcher activity: " + info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + activity.getTitle());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog title: " + shadowOf(dialog).getTitle());
			System.out.println("Dialog text: " + shadowOf(dialog).getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE)
					System.out.println("Button: [" + button.getText() + "]");
			}
		}
		server.stop();
	}
}
