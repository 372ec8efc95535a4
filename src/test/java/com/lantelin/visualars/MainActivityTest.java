package com.lantelin.visualars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void open() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("KEY_USER_PHONE_NUMBER", "01011112222").commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = activity.findViewById(R.id.webView);
		client = shadowOf(webView).getWebViewClient();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog clickPositive() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	@Test
	public void loadsTheArsPageAndFollowsItsProgress() {
		assertEquals(String.format(WebVoiceConfig.VARS_MAIN, WebVoiceConfig.MAIN_NUMBER, "01011112222"), shadowOf(webView).getLastLoadedUrl());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
		ProgressBar progress = activity.findViewById(R.id.webViewProgress);
		client.onPageStarted(webView, "u", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(40, progress.getProgress());
		client.onPageFinished(webView, "u");
		assertEquals(100, progress.getProgress());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void routesLinks() {
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://vars.example/menu.do"));
		assertEquals("https://vars.example/menu.do#first", shadowOf(webView).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.samplebank.example/a"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:15000000"));
		// without CALL_PHONE too: the dialer shows the number and the user places the call
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:15000000", dial.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://vars.example/next.do"));
	}

	@Test
	public void backGoesBackThenAsksToQuitOnTheFirstPage() {
		shadowOf(webView).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		shadowOf(webView).setCanGoBack(false);
		client.shouldOverrideUrlLoading(webView, "https://vars.example/menu.do");
		activity.onBackPressed();
		assertEquals("확인", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickPositive();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void jsAlertAndConfirmAnswerThePage() {
		final boolean[] confirmed = new boolean[1];
		JsResult alert = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				confirmed[0] = result.getResult();
			}
		});
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		assertTrue(chrome.onJsAlert(webView, "u", "hello", alert));
		assertEquals("hello", shadowOf(clickPositive()).getMessage().toString());
		assertTrue(confirmed[0]);
		JsResult confirm = new JsResult(null);
		assertTrue(chrome.onJsConfirm(webView, "u", "sure?", confirm));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf(confirm).wasCancelled());
	}

	@Test
	public void settingsLinkStoresOnlyAMobileNumber() {
		client.shouldOverrideUrlLoading(webView, "https://vars.example/menu.do");
		assertTrue(client.shouldOverrideUrlLoading(webView, "yuantavars://settings"));
		clickPositive();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		EditText number = (EditText) shadowOf(input).getView();
		for (String wrong : new String[] { "", "12345" }) {
			number.setText(wrong);
			input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("잘못입력하셨습니다.", ShadowToast.getTextOfLatestToast());
			assertTrue(input.isShowing());
		}
		number.setText("01098765432");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(input.isShowing());
		assertEquals("01098765432", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("KEY_USER_PHONE_NUMBER", null));
		assertEquals(String.format(WebVoiceConfig.VARS_MAIN, WebVoiceConfig.MAIN_NUMBER, "01098765432"), shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void settingsLinkWithoutPhoneStatePermissionAsksForTheNumber() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		client.shouldOverrideUrlLoading(webView, "https://vars.example/menu.do");
		client.shouldOverrideUrlLoading(webView, "yuantavars://settings");
		AlertDialog first = clickPositive();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, input);
		assertEquals("", ((EditText) shadowOf(input).getView()).getText().toString());
	}
}
