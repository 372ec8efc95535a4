/*
 * Hosts a WebView whose page URL is formatted from WebVoiceConfig.VARS_MAIN with a configured main
 * number and the user's saved phone number. SubWebViewClient routes navigations: URLs under a
 * fixed HTTPS prefix go to an external viewer, tel links go to the dialer, and the settings URL
 * opens a phone-number dialog. The first intercepted navigation is reloaded with #first, which
 * onBackPressed checks to choose between an exit prompt and backPressCloseHandler.
 * SubWebChromeClient drives the progress bar and turns JavaScript alerts and confirms into native
 * dialogs. An accepted number is saved in private SharedPreferences and the page reloads with it.
 */
package com.lantelin.visualars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lantelin.visualars.utils.BackPressCloseHandler;
import com.lantelin.visualars.widget.HorizontalProgressBar;

import java.util.regex.Pattern;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private HorizontalProgressBar mProgressBar;
	private WebView mWebView;
	private String mUrl;
	private String mCallUrl;

	private BackPressCloseHandler backPressCloseHandler;
	private final String KEY_USER_PHONE_NUMBER = "KEY_USER_PHONE_NUMBER";

	private final int PERMISSION_REQUEST_CALL_ACTION = 0x65;
	private final int PERMISSION_REQUEST_PRIRIRA_PERMISSION = 0x66;

	/**
	 * True until the first navigation reaches shouldOverrideUrlLoading. That navigation is
	 * reloaded with #first appended, and the flag then stays false for the life of the activity.
	 */
	private boolean isFirstPage = true;


	@Override
	public void onBackPressed() {
		// WebView history comes first. Only when there is nothing left to go back to does the
		// current URL decide between the exit prompt and backPressCloseHandler.
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			try {
				// Only a page carrying the #first marker gets the exit confirmation. getUrl is
				// null before any page has loaded; that throws here, the catch below handles it,
				// and the press is ignored.
				if(mWebView.getUrl().endsWith("#first")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);
					builder.setMessage("샘플은행 보이는ARS를 종료하시겠습니까?");
					builder.setNegativeButton("취소", null);
					builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
						}
					});
					builder.setNegativeButton("취소", null);
					builder.create();
					builder.show();
				} else {
					backPressCloseHandler.onBackPressed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		backPressCloseHandler = new BackPressCloseHandler(this);

		mProgressBar = (HorizontalProgressBar) findViewById(R.id.webViewProgress);

		
		mWebView = (WebView) findViewById(R.id.webView);

		mWebView.getSettings().setUserAgentString("" + mWebView.getSettings().getUserAgentString());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebViewClient(new SubWebViewClient());
		mWebView.setWebChromeClient(new SubWebChromeClient());
		// With LOAD_NO_CACHE every load goes to the network instead of using cached copies.
		// clearHistory empties back navigation before the first load.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.clearHistory();

		// This is an empty string when no number has been saved, so the first URL carries an empty
		// number until the user enters one.
		String userPhoneNumber = getUserPhoneNumber();

		mUrl = String.format(WebVoiceConfig.VARS_MAIN, WebVoiceConfig.MAIN_NUMBER, userPhoneNumber);

		Log.w("[SAMPLE APP]", "WEB VIEW Create!!!");
		Log.i("[WEB_VIEW]", "url : " + mUrl);
		mWebView.loadUrl(mUrl);

		// From API 21, HTTP resources inside HTTPS pages are refused and all cookies, third-party
		// ones included, are accepted. These settings run after loadUrl has been called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		}
	}

	private String getUserPhoneNumber() {
		// The preferences file is named after the package and is private to the app.
		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		return sp.getString(KEY_USER_PHONE_NUMBER, "");
	}

	private void setUserPhoneNumber(String phoneNumber) {
		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_USER_PHONE_NUMBER, phoneNumber);
		editor.commit();
	}


	public class SubWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.w("[SAMPLE APP]", "onPageFinished!!!");

			super.onPageFinished(view, url);
			
			// The bar jumps to full and is hidden 200 ms later, so the finished state shows
			// briefly.
			mProgressBar.setMax(100);
			mProgressBar.setProgress(100);

			mProgressBar.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.setVisibility(View.GONE);
				}
			}, 200);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Log.w("[SAMPLE APP]", "onPageStarted!!!");

			Log.i("[onPageStarted]", "url : " + url);
			 
			super.onPageStarted(view, url, favicon);

			// Each new page resets the bar to zero and shows it.
			// SubWebChromeClient.onProgressChanged fills it in between.
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);			
			mProgressBar.setVisibility(View.VISIBLE);


		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.w("[SAMPLE APP]", "shouldOverrideUrlLoading!!!");

			Log.i("[url logger]", "load url : " + url);

			// Returning true after each redirect below stops the WebView from loading the URL
			// itself. URLs under this prefix leave the app through an ACTION_VIEW intent.
			if(url.startsWith("https://www.samplebank.example/")) {
				openUrl(url);
				return true;
			}

			// This runs before the tel and settings checks, so whatever the first intercepted
			// navigation is, it is reloaded here with #first appended. For example, page.html
			// loads as page.html#first.
			if (isFirstPage) { // first check
				mWebView.loadUrl(url + "#first");
				isFirstPage = false;
				return true;
			}

			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			if("tel".equalsIgnoreCase(Uri.parse(url).getScheme())) {
				dialNumber(url);
				return true;

			}
			else if(url.startsWith("yuantavars://") && url.equals("yuantavars://settings")) {
				// Only the exact settings URL opens the number dialog. Passing true means
				// cancelling just closes the dialog instead of finishing the activity.
				showInputNumberDialog(true);
				return true;
			}

			
			return super.shouldOverrideUrlLoading(view, url);
		}

		private void openUrl(String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}

		private void dialNumber(String url) {

			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(intent);

		}

		
		/**
		 * Works in two steps: an empty one-button dialog appears first, and its confirm button
		 * opens the number-entry dialog. The cancelable flag matters only when the entry dialog is
		 * cancelled; false finishes the activity.
		 */
		private void showInputNumberDialog(final boolean cancelable) {
			showDialog("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface parentDialog, int which) {
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					String simSerialNumber = null;
					String phoneNumber = null;
					try {
						phoneNumber = telephonyManager.getLine1Number();
						simSerialNumber = telephonyManager.getSimSerialNumber();
					} catch (SecurityException e) {
						// no phone-state permission (and, since Android 10, no SIM serial for apps): the number is typed in
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("");
					builder.setMessage("전화번호를 입력해주세요");
					final EditText number = new EditText(MainActivity.this);
					number.setInputType(InputType.TYPE_CLASS_NUMBER);
					builder.setView(number);
					if(phoneNumber != null) {
						// A +82 country prefix becomes a domestic leading zero: +821012345678
						// becomes 01012345678, which the pattern below accepts.
						number.setText(phoneNumber.startsWith("+82") ? phoneNumber.replace("+82", "0") : phoneNumber);
					}
					builder.setPositiveButton("확인", null);
					builder.setCancelable(true);
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if(!cancelable) { //종료
								MainActivity.this.finish();
							}
						}
					});
					final AlertDialog dialog = builder.create();
					dialog.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialogInterface) {

							Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
							// Setting the positive button's listener after show replaces the
							// default click handling. The dialog therefore stays open on bad input
							// and closes only through the explicit dismiss below.
							positive.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {

									String typedNumber = number.getText().toString();
									if (typedNumber == null || typedNumber.isEmpty()) {
										Toast.makeText(MainActivity.this, "잘못입력하셨습니다.", Toast.LENGTH_SHORT).show();
										number.requestFocus();
									} else {
										// Accepts 10 or 11 digits: 01, then one of 0, 1, 6, 7, 8
										// or 9, then 7 or 8 more digits. 01012345678 matches;
										// 0121234567 and 010123 do not.
										if(Pattern.compile("01[016789][0-9]{7,8}")
												.matcher(typedNumber)
												.matches()) {


											setUserPhoneNumber(typedNumber);

											// The accepted number replaces the saved one, and the
											// main page reloads using the same format as onCreate.
											mUrl = String.format(WebVoiceConfig.VARS_MAIN, WebVoiceConfig.MAIN_NUMBER, typedNumber);
											mWebView.loadUrl(mUrl);
											dialog.dismiss();

										} else {
											Toast.makeText(MainActivity.this, "잘못입력하셨습니다.", Toast.LENGTH_SHORT).show();
											number.requestFocus();

										}
									}

								}
							});
						}
					});

					dialog.show();
				}
			});
		}

	}
	
	public class SubWebChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {

			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setMax(100);
			mProgressBar.setProgress(newProgress);
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			
			super.onCloseWindow(window);
			
			window.clearCache(true);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Returning true makes the page's script wait until result.confirm is called. The
			// dialog cannot be cancelled, so its OK button always resolves the result.
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							})
					.setCancelable(false)
					.create()
					.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Works like onJsAlert, with OK calling confirm and cancel calling cancel, so the
			// script's confirm() returns true or false.
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.cancel();
								}
							})
					.setCancelable(false)
					.create()
					.show();

			return true;
		}
	}

}
