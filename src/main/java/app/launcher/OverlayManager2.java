package app.launcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The launcher page (VDP) that the JSCallFun bridge drives: its host activity and web view.
 */
public class OverlayManager2 {
	private static Activity host = null;
	private static WebView webView = null;

	/** Makes the activity's web view the VDP page. */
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

	/** Tells the page whether the VDP page is visible. */
	public static void refreshVisibility() {
		final WebView view = webView;
		if (view == null)
			return;
		view.post(new Runnable() {
			public void run() {
				view.loadUrl("javascript:onVisibleVDPWebView(" + (view.getVisibility() == View.VISIBLE && view.getParent() != null) + ")");
			}
		});
	}

	/** Reloads the VDP page. */
	public static void reloadWebView() {
		final WebView view = webView;
		if (view == null)
			return;
		view.post(new Runnable() {
			public void run() {
				view.reload();
			}
		});
	}

	/** Takes the VDP page off the screen while the photo picker shows. */
	public static void detachViews() {
		final WebView view = webView;
		if (view == null)
			return;
		view.post(new Runnable() {
			public void run() {
				if (view.getParent() instanceof ViewGroup)
					((ViewGroup) view.getParent()).removeView(view);
			}
		});
	}
}
