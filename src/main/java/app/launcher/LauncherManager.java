package app.launcher;

import android.content.Context;

import com.pririra.launcher.LauncherListener;
import com.pririra.launcher.PririraConstants;
import com.pririra.launcher.LauncherServiceListener;

/**
 * Holds the launcher's state for the process and reports auth states to the listener.
 */
public class LauncherManager {

	private static LauncherListener listener = null;
	private static String launcherId = null;
	private static String server = null;
	private static String pendingAction = null;
	private static boolean ready = false;

	private Context context;

	public LauncherManager(Context context, LauncherListener listener) {
		this.context = context;
		if (listener != null)
			LauncherManager.listener = listener;
	}

	/** Keeps the launcher id and server for later linkers of the process. */
	public static void setLauncher(String launcherId, String server) {
		LauncherManager.launcherId = launcherId;
		LauncherManager.server = server;
	}

	public static String getLauncherId() {
		return launcherId;
	}

	/** The server that initialize kept, else PririraConstants.PRIRIRA_PRODUCTION_SERVER. */
	public static String getServer() {
		return server != null ? server : PririraConstants.PRIRIRA_PRODUCTION_SERVER;
	}

	/** The token whose registration is being checked. */
	public static void setPendingAction(String action) {
		pendingAction = action;
	}

	public static String getPendingAction() {
		return pendingAction;
	}

	public static String getAccountName() {
		return launcherId;
	}

	public static LauncherListener getListener() {
		return listener;
	}

	public static LauncherServiceListener getServiceListener() {
		return listener instanceof LauncherServiceListener ? (LauncherServiceListener) listener : null;
	}

	public static void setReady(boolean ready) {
		LauncherManager.ready = ready;
	}

	/** Whether the launcher is held ready for a push registration. */
	public static boolean isLocked() {
		return ready;
	}

	/** Reports the auth state: a changed account or a mandatory update asks for re-registration (-240). */
	public void launch(AuthState state) {
		if (state == AuthState.NONE || listener == null)
			return;
		listener.recvLauncherResult(-240, state.name());
	}
}
