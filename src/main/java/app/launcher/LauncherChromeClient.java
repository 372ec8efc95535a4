package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.pririra.util.PririraLog;

/**
 * Custom WebChromeClient implementation to handle JavaScript alerts
 * and console messages in the launcher WebView.
 */
@SuppressLint("SimpleDateFormat")
public class LauncherChromeClient extends WebChromeClient {

	private static final String logTag = StringUtil.xorDecode("");
	public static final int REQUEST_FILE_CHOOSER = 0x87a;

	private Context context;
	
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageArray;
	private String currentUrl;

	public LauncherChromeClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		PririraLog.d(ConfigHolder2.xorDecode(""), consoleMessage.message() + '\n' + consoleMessage.messageLevel() + '\n' + consoleMessage.sourceId());
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
		result.confirm();
		return true;
	}

}
