package com.pririra.launcher.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.jsg.JSCallFun;

import app.launcher.AppLauncher;
import app.launcher.DownloadHelper;
import app.launcher.IntentParams;
import app.launcher.LauncherChromeClient;
import app.launcher.LauncherWebViewClient;
import app.launcher.OverlayManager;
import app.launcher.OverlayManager2;

/**
 * The launcher web page: shows the page of a launch message with the JSCallFun bridge.
 */
public class LauncherWebView extends Activity {
	/** The launch message this page was opened for. */
	public static final String EXTRA_LAUNCH_INTENT = "launchIntent";
	/** The name the page reaches the bridge by. */
	public static final String BRIDGE_NAME = "JSCallFun";

	private WebView webView;
	private Intent launchIntent;
	private String sessionId;
	private int serviceCode;
	private boolean firstPageLoad = true;
	private String downloadPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchIntent = getIntent().getParcelableExtra(EXTRA_LAUNCH_INTENT);
		serviceCode = getIntent().getIntExtra(AppLauncher.KEY_SERVICE_CODE, CallQuestServiceInfo.CQSERVICE_CODE_VDL_AP);
		IntentParams params = new IntentParams(launchIntent);
		params.parseIntent();
		sessionId = params.getSessionId();

		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new LauncherWebViewClient(this));
		webView.setWebChromeClient(new LauncherChromeClient(this));
		webView.addJavascriptInterface(new JSCallFun(this), BRIDGE_NAME);
		final DownloadHelper downloadHelper = new DownloadHelper(this);
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				downloadHelper.startDownload(url);
			}
		});
		setContentView(webView);

		if (serviceCode == CallQuestServiceInfo.CQSERVICE_CODE_WV)
			OverlayManager.attach(this, webView);
		else
			OverlayManager2.attach(this, webView);
		webView.loadUrl(params.getCallbackUrl());
	}

	/** Puts the page back on the screen when the photo picker returns. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webView.getParent() == null)
			setContentView(webView);
		webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}

	/** The page ends its launch, unless it is only recreated (a rotation). */
	@Override
	protected void onDestroy() {
		OverlayManager.detach(this);
		OverlayManager2.detach(this);
		webView.destroy();
		super.onDestroy();
		if (!isChangingConfigurations())
			AppLauncher.finishLaunch();
	}

	public WebView getWebView() {
		return webView;
	}

	public static boolean isFirstPageLoad(LauncherWebView view) {
		return view.firstPageLoad;
	}

	public static void setFirstPageLoad(LauncherWebView view, boolean firstPageLoad) {
		view.firstPageLoad = firstPageLoad;
	}

	public static boolean isPinMode(LauncherWebView view) {
		return view.serviceCode == CallQuestServiceInfo.CQSERVICE_CODE_IPE;
	}

	public static String getSessionId(LauncherWebView view) {
		return view.sessionId;
	}

	public static Intent getLaunchIntent(LauncherWebView view) {
		return view.launchIntent;
	}

	public static String getDownloadPath(LauncherWebView view) {
		return view.downloadPath;
	}

	public static void setDownloadPath(LauncherWebView view, String path) {
		view.downloadPath = path;
	}
}
