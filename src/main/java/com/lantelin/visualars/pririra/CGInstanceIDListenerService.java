package com.lantelin.visualars.pririra;

import android.content.Intent;

import com.pririra.launcher.PririraConstants;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * On a token refresh, asks RegistrationIntentService to update Pririra with the new token.
 */
public class CGInstanceIDListenerService extends FirebaseInstanceIdService {
	
	@Override
	public void onTokenRefresh() {
        try
        {
            Intent intent = new Intent(CGInstanceIDListenerService.this, RegistrationIntentService.class);
            intent.setAction(PririraConstants.PRIRIRA_ACTION_PUSH_UPDATE);
            // Failures to start the service are swallowed, so a refresh can be lost silently.
            startService(intent);
        }
        catch (Exception e)
        {
        }
    }
}
