package app.launcher;

import android.content.Context;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.view.LauncherWebView;

/**
 * A notice of what a launch did (shown, failed), sent to the server by ErrorReporter.
 */
public class CallNotice {
	private final Context context;
	private String code;
	private String message;
	private String sessionId;
	private String token;

	public CallNotice(Context context, String code, String message) {
		this.context = context;
		this.code = code;
		this.message = message;
	}

	/** The notice of a launcher web page: its service code by pin mode. */
	public CallNotice(LauncherWebView webView) {
		this(webView, Integer.toString(LauncherWebView.isPinMode(webView) ? CallQuestServiceInfo.CQSERVICE_CODE_IPE : CallQuestServiceInfo.CQSERVICE_CODE_VDL_AP), null);
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String unscramble(String s) {
		return s;
	}
}
