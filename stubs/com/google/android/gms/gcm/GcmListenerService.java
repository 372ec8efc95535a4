// Stand-in for Google Play services' GcmListenerService: a Service that hands the extras of the intent it is
// started with to onMessageReceived(from, bundle), "from" being the sender extra.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
		onMessageReceived(extras.getString("from"), extras);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
