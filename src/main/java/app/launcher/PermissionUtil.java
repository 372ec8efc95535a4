package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks of the launcher.
 */
public class PermissionUtil {

	/** Whether the app holds the named permission. */
	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decode(String s) {
		return s;
	}

	/** Hidden text of the launcher: returned unchanged (no working decoder). */
	public static String decodeText(String s) {
		return s;
	}
}
