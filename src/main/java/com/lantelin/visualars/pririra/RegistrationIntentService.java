/*
 * Fetches the FCM token for the configured sender ID on the IntentService worker thread, then
 * forwards it according to the intent's action. The registration action returns the token to
 * SplashActivity over a local broadcast. The update action passes it straight to LauncherLinker's
 * user check. Any other action fetches the token and discards it.
 */
package com.lantelin.visualars.pririra;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pririra.launcher.PririraConstants;
import com.pririra.launcher.LauncherLinker;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Handles two actions: REGISTRATION broadcasts the token to SplashActivity, and UPDATE sends it
 * directly to Pririra.
 */
public class RegistrationIntentService extends IntentService {

	private String pririraLauncerID = ClientConstants.pririraLauncerID;
    private String applicationSenderID = ClientConstants.pririraSenderID;
    
    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }
    
    public RegistrationIntentService(String name)
	{
		super(name);
	}

    
    @Override
    protected void onHandleIntent(final Intent intent) {
         
		// Stays null if getToken throws; both branches still forward it, and SplashActivity's
		// receiver then skips the check.
		String token = null;
		
		try {
			token = FirebaseInstanceId.getInstance().getToken(applicationSenderID, "FCM");

        } catch (Exception e) {
            e.printStackTrace();
        }

			
		if (intent.getAction().equals(PririraConstants.PRIRIRA_ACTION_PUSH_REGISTRATION)) {

			Intent broadcastIntent = new Intent(PririraConstants.PRIRIRA_ACTION_BROADCAST_TOKEN);
			broadcastIntent.putExtra("token", token);
			// SplashActivity compares this with its own package name before using the token.
			broadcastIntent.putExtra("package", getPackageName());
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
		} else if (intent.getAction().equals(PririraConstants.PRIRIRA_ACTION_PUSH_UPDATE)) {
			new LauncherLinker(getApplicationContext()).checkUserInformation(pririraLauncerID, token);
		}
	}
}
