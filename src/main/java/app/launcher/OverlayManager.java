package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.pririra.util.PririraLog;

/**
 * The web voice (WV) page that the JSCallFun bridge drives: its host activity and web view.
 */
public class OverlayManager {
	private static Activity host = null;
	private static WebView webView = null;

	/** Makes the activity's web view the WV page. */
	public static void attach(Activity activity, WebView view) {
		host = activity;
		webView = view;
	}

	public static void detach(Activity activity) {
		if (host == activity) {
			host = null;
			webView = null;
		}
	}

	private static void runJavascript(final String script) {
		final WebView view = webView;
		if (view == null)
			return;
		view.post(new Runnable() {
			public void run() {
				view.loadUrl("javascript:" + script);
			}
		});
	}

	/** Tells the page whether the WV page is visible. */
	public static void postVisibility() {
		WebView view = webView;
		if (view != null)
			runJavascript("onVisibleWVWebView(" + (view.getVisibility() == View.VISIBLE) + ")");
	}

	/** Reloads the WV page. */
	public static void postPageRefresh() {
		final WebView view = webView;
		if (view == null)
			return;
		view.post(new Runnable() {
			public void run() {
				view.reload();
			}
		});
	}

	/** Opens the url in the browser; whether that worked. */
	public static boolean openUrl(String url) {
		Activity activity = host;
		if (activity == null)
			return false;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			return false;
		}
	}

	/** Opens an application by its intent uri, else its schema url, in the given package if any; whether that worked. */
	public static boolean launchDeepLink(String schema, String intentUri, String packageName) {
		Activity activity = host;
		if (activity == null)
			return false;
		try {
			Intent intent = StringUtil.isBlank(intentUri) ? new Intent(Intent.ACTION_VIEW, Uri.parse(schema))
					: Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
			if (!StringUtil.isBlank(packageName))
				intent.setPackage(packageName);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			return false;
		}
	}

	/** Closes the WV page. */
	public static void onOverlayClosed() {
		Activity activity = host;
		if (activity != null)
			activity.finish();
	}

	/** Hands executeBrowser's result to the page. */
	public static void postJavascript(String result) {
		runJavascript("onExecuteBrowser(" + result + ")");
	}

	/** Hands executeApplication's result to the page. */
	public static void postUrlLoad(String result) {
		runJavascript("onExecuteApplication(" + result + ")");
	}

	/** Hides the WV page while the photo picker shows. */
	public static void hideViews() {
		final WebView view = webView;
		if (view == null)
			return;
		view.post(new Runnable() {
			public void run() {
				view.setVisibility(View.INVISIBLE);
			}
		});
	}
}
