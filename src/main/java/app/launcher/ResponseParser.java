package app.launcher;

import android.util.Xml;

import com.pririra.util.PririraLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Parses an HTTP response into AppSettings: XML elements, or "name=value" text pairs.
 */
public class ResponseParser {

	private static final String MESSAGE_NAME = "message";

	private String statusMessage = "";

	/** Each element's text under the element's name; the "message" element is the status message. */
	public AppSettings parseXml(InputStream in) {
		AppSettings settings = new AppSettings();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			String name = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					name = parser.getName();
				} else if (event == XmlPullParser.TEXT && name != null && parser.getText().trim().length() > 0) {
					settings.put(name, parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG) {
					name = null;
				}
			}
		} catch (Exception e) {
			PririraLog.printStackTrace(e);
			statusMessage = String.valueOf(e.getMessage());
			return null;
		}
		statusMessage = valueOf(settings.get(MESSAGE_NAME));
		return settings;
	}

	/** Pairs split by '&' or line ends; the value named by tag (or "message") is the status message. */
	public AppSettings parseResponse(String text, String tag) {
		AppSettings settings = new AppSettings();
		boolean found = false;
		for (String pair : text.split("[&\r\n]+")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				settings.put(pair.substring(0, at).trim(), pair.substring(at + 1).trim());
				found = true;
			}
		}
		statusMessage = valueOf(settings.get(tag != null ? tag : MESSAGE_NAME));
		return found ? settings : null;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	private static String valueOf(String s) {
		return s == null ? "" : s;
	}
}
