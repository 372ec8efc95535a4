package com.lantelin.visualars.pririra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pririra.launcher.PririraConstants;
import com.pririra.launcher.FCCIntentService;
import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Rewraps each FCM data message as a c2dm RECEIVE intent so the Pririra library can recognise and
 * handle it.
 */
public class CGListenerService extends FirebaseMessagingService implements LauncherListener {

    @Override
    public void onMessageReceived(final RemoteMessage message) {

        Intent intent = new Intent(getApplicationContext(), FCCIntentService.class);
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");
        Bundle bundle = new Bundle();
        Log.w("[VARS APP]", "Push Message Received!!!");
        // Copies only the data payload; notification fields are not forwarded.
        for(Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        intent.putExtras(bundle);
        LauncherLinker linker = new LauncherLinker(getApplicationContext(), CGListenerService.this);

        // Messages that are not Pririra messages are dropped here with no further handling.
        if (linker.isCloudMessageForFCC(intent)) {
            linker.runPririraService(intent);

            return;
        }
    }

    /**
     * -240 means Pririra needs re-registration; all other result codes are ignored in this
     * service.
     */
    public void recvLauncherResult(int error, String result) {
        if (error == -240) {
            try {
                Intent intent = new Intent(CGListenerService.this, RegistrationIntentService.class);
                intent.setAction(PririraConstants.PRIRIRA_ACTION_PUSH_UPDATE);
                startService(intent);
            } catch (Exception e) {
            }
        }
    }

}
