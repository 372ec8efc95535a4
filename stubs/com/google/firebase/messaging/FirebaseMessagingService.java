// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by the registries here):
// a Service that hands the data extras of the intent it is started with to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Map<String, String> data = new HashMap<String, String>();
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				data.put(key, value == null ? null : value.toString());
			}
		}
		onMessageReceived(new RemoteMessage(data));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
