package app.launcher;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.pririra.util.PririraLog;

/**
 * Builds the session's messages: a 9-byte header (total length in decimal digits) and the JSON payload
 * that ServerResponse reads.
 */
public class MessageBuilder {
	public static final String PROTOCOL = "VARS";
	public static final String VERSION = "1";
	public static final String COMMAND_REQUEST = "REQ";
	public static final String COMMAND_RESPONSE = "RES";
	private static final String TAG = "MessageBuilder";

	private final DeviceInfoStore deviceInfo;
	private final String serviceName;
	private String messageId;
	private String altId;
	private String token;

	public MessageBuilder(DeviceInfoStore deviceInfo, String serviceName) {
		this.deviceInfo = deviceInfo;
		this.serviceName = serviceName;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setAltId(String altId) {
		this.altId = altId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/** A request of the client (request true) or its answer to a server message of that type. */
	public String buildWithFlag(MessageType type, boolean request) {
		try {
			JSONObject json = new JSONObject();
			json.put(ServerResponse.KEY_TYPE, type.name());
			json.put(ServerResponse.KEY_PROTOCOL, PROTOCOL);
			json.put(ServerResponse.KEY_VERSION, VERSION);
			json.put(ServerResponse.KEY_COMMAND, request ? COMMAND_REQUEST : COMMAND_RESPONSE);
			if (!request) {
				json.put(ServerResponse.KEY_RESULT, LaunchMode.OK.getValue());
			}
			json.put(ServerResponse.KEY_MESSAGE_ID, messageId);
			json.put(ServerResponse.KEY_ALT_ID, altId);
			json.put(ServerResponse.KEY_TOKEN, token);
			json.put(ServerResponse.KEY_SERVICE, serviceName);
			json.put(ServerResponse.KEY_OWNER, deviceInfo.getUpdated());
			String payload = json.toString();
			int total = PayloadBuffer.HEADER_LENGTH + payload.getBytes(StandardCharsets.UTF_8).length;
			return String.format(Locale.US, "%09d", total) + payload;
		} catch (JSONException e) {
			PririraLog.printStackTrace(e);
			return null;
		}
	}
}
