package app.launcher;

import android.content.Context;
import android.content.Intent;

import com.pririra.util.PririraLog;

/**
 * Sends a CallNotice to the Pririra server on its own thread.
 */
public class ErrorReporter extends Thread {
	/** The server's path that takes notices. */
	public static final String NOTICE_PATH = "/notice";

	private final Context context;
	private final CallNotice notice;
	private final Intent intent;

	public ErrorReporter(Context context, CallNotice notice, Intent intent) {
		this.context = context;
		this.notice = notice;
		this.intent = intent;
	}

	@Override
	public void run() {
		send(notice.getCode(), notice.getMessage(), notice.getSessionId(), notice.getToken(), intent);
	}

	/** Posts a notice for the launch message to the server; the session and token default to the message's. */
	static AppSettings send(String code, String message, String sessionId, String token, Intent intent) {
		try {
			IntentParams params = new IntentParams(intent);
			params.parseIntent();
			String data = "launcher=" + StringUtil.encode(LauncherManager.getLauncherId())
					+ "&session=" + StringUtil.encode(sessionId != null ? sessionId : params.getSessionId())
					+ "&token=" + StringUtil.encode(token != null ? token : params.getToken())
					+ "&code=" + StringUtil.encode(code) + "&message=" + StringUtil.encode(message);
			return new HttpRequester().fetchSimple(LauncherManager.getServer() + NOTICE_PATH, data);
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			return null;
		}
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}
}
