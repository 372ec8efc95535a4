package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's registration info (push token, owner account, phone number), kept in preferences.
 */
public class DeviceInfoStore {

	private static final String PREFS_NAME = "launcher_device";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_REGISTERED = "registered";
	private static final String KEY_OWNER = "owner";
	private static final String KEY_PHONE = "phone";

	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public DeviceInfoStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/** Whether a push token is stored. */
	public boolean isValid() {
		return !StringUtil.isBlank(prefs.getString(KEY_TOKEN, null));
	}

	/** Whether device info was ever saved. */
	public boolean hasStoredInfo() {
		return prefs.contains(KEY_REGISTERED);
	}

	public void saveDeviceInfo(String token, boolean registered, String owner, String phoneNumber) {
		editor.putString(KEY_TOKEN, token);
		editor.putBoolean(KEY_REGISTERED, registered);
		editor.putString(KEY_OWNER, owner);
		editor.putString(KEY_PHONE, phoneNumber);
	}

	public void commitChanges() {
		editor.commit();
	}

	/** The account the device info was last updated for. */
	public String getUpdated() {
		return prefs.getString(KEY_OWNER, null);
	}

	public void setOwner(String owner) {
		editor.putString(KEY_OWNER, owner);
	}
}
