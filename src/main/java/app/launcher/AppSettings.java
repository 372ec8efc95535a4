package app.launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values an HTTP response parses into.
 */
public class AppSettings {

	private final Map<String, String> values = new HashMap<String, String>();

	public void put(String name, String value) {
		values.put(name, value);
	}

	public String get(String name) {
		return values.get(name);
	}
}
