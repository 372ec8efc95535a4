// Stand-in for Firebase's FirebaseInstanceId: hands out a push token made for this install and sender,
// kept for the process, the same on the next call.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;

	private final String installId = UUID.randomUUID().toString();
	private final Map<String, String> tokens = new HashMap<String, String>();

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	public synchronized String getToken(String senderId, String scope) throws IOException {
		String key = senderId + "|" + scope;
		String token = tokens.get(key);
		if (token == null) {
			token = installId + ":" + UUID.nameUUIDFromBytes((installId + key).getBytes("UTF-8"));
			tokens.put(key, token);
		}
		return token;
	}
}
