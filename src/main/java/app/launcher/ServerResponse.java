package app.launcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message payload of the session: a JSON object of the fields below.
 */
public class ServerResponse {
	public static final String KEY_TYPE = "type";
	public static final String KEY_PROTOCOL = "protocol";
	public static final String KEY_VERSION = "version";
	public static final String KEY_COMMAND = "command";
	public static final String KEY_RESULT = "result";
	public static final String KEY_MESSAGE_ID = "msgId";
	public static final String KEY_ALT_ID = "altId";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_SERVICE = "service";
	public static final String KEY_OWNER = "owner";
	public static final String KEY_SERVICE_ID = "serviceId";
	public static final String KEY_SERVICE_NAME = "serviceName";
	public static final String KEY_SERVICE_URL = "serviceUrl";
	public static final String KEY_SERVICE_DATA = "serviceData";
	public static final String KEY_SERVICE_TITLE = "serviceTitle";
	public static final String KEY_SERVICE_CODE = "serviceCode";

	private final String text;
	private JSONObject json;

	public ServerResponse(String text) {
		this.text = text;
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			json = new JSONObject();
		}
	}

	private String get(String key) {
		return json.optString(key, "");
	}

	public String getType() {
		return get(KEY_TYPE);
	}

	public String getProtocol() {
		return get(KEY_PROTOCOL);
	}

	/** The protocol version number; "0" when the message has none. */
	public String getVersion() {
		return json.optString(KEY_VERSION, "0");
	}

	public String getCommand() {
		return get(KEY_COMMAND);
	}

	public String getResultCode() {
		return get(KEY_RESULT);
	}

	public String getMessageId() {
		return get(KEY_MESSAGE_ID);
	}

	public String getAltId() {
		return get(KEY_ALT_ID);
	}

	public String getServiceId() {
		return get(KEY_SERVICE_ID);
	}

	public String getServiceName() {
		return get(KEY_SERVICE_NAME);
	}

	public String getServiceUrl() {
		return get(KEY_SERVICE_URL);
	}

	public String getServiceData() {
		return get(KEY_SERVICE_DATA);
	}

	public String getServiceTitle() {
		return get(KEY_SERVICE_TITLE);
	}

	public String getServiceCode() {
		return get(KEY_SERVICE_CODE);
	}

	@Override
	public String toString() {
		return text;
	}
}
