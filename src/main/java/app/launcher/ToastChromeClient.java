package app.launcher;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.util.PririraLog;

/**
 * Custom implementation of WebChromeClient that overrides default behaviors,
 * such as handling JavaScript alerts and console messages.
 */
public class ToastChromeClient extends WebChromeClient {

    private Context context;

    /**
     * Constructs a ToastChromeClient with the specified Android context.
     *
     * @param context the context used for displaying toasts
     */
    public ToastChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Display JavaScript alert message as a toast
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

        // Confirm the JavaScript alert dialog
        result.confirm();

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Log the console message details
        PririraLog.d(CallQuestServiceInfo.xorDecode(""), consoleMessage.message() + '\n' + consoleMessage.messageLevel() + '\n' + consoleMessage.sourceId());

        // Call super implementation to handle the console message as usual
        return super.onConsoleMessage(consoleMessage);
    }

}
