package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's downloaded config text and the ids the service needs, kept in preferences.
 */
public class ConfigStore {

	private static final String PREFS_NAME = "launcher_config";
	private static final String KEY_CONFIG = "config";
	private static final String KEY_CODE = "code";
	private static final String KEY_AUTO = "auto";

	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public ConfigStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public String getRawConfig() {
		return prefs.getString(KEY_CONFIG, null);
	}

	/** Saves the config text at once. */
	public void saveConfigString(String config) {
		prefs.edit().putString(KEY_CONFIG, config).commit();
	}

	public void putCode(String code) {
		editor.putString(KEY_CODE, code);
	}

	public void putAuto(String auto) {
		editor.putString(KEY_AUTO, auto);
	}

	public void commit() {
		editor.commit();
	}

	/** The config's debug flag: a line "debug=true" in the saved config text. */
	public boolean isEnabled() {
		String config = getRawConfig();
		if (config == null)
			return false;
		for (String line : config.split("\r?\n")) {
			if (line.trim().equalsIgnoreCase("debug=true"))
				return true;
		}
		return false;
	}
}
