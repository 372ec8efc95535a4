package app.launcher;

import android.content.Context;

/**
 * Limits and timeouts of the visual voice session.
 */
public class ConnectionConfig {

	private static final int KEEP_ALIVE_LIMIT = 3;
	private static final int READ_TIMEOUT_MS = 10000;
	private static final int TIMEOUT_RETRY_LIMIT = 3;
	private static final int CONNECT_RETRY_LIMIT = 3;
	private static final int RETRY_INTERVAL_MS = 1000;

	public ConnectionConfig(Context context) {
	}

	/** Keep-alives that may go unanswered before the session is dropped. */
	public int getKeepAliveLimit() {
		return KEEP_ALIVE_LIMIT;
	}

	public int getReadTimeout() {
		return READ_TIMEOUT_MS;
	}

	public int getTimeoutRetryLimit() {
		return TIMEOUT_RETRY_LIMIT;
	}

	public int getConnectRetryLimit() {
		return CONNECT_RETRY_LIMIT;
	}

	public int getRetryInterval() {
		return RETRY_INTERVAL_MS;
	}
}
