package app.launcher;

import android.content.Intent;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pririra.util.PririraLog;

public class CallStateListener3 extends PhoneStateListener {
    public final CallOverlayController owner;

    public CallStateListener3(CallOverlayController owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(final int state, final String number) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                PririraLog.i(CountDownTimer2.decodeString(""), CryptoUtil.decodeString(""));
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                PririraLog.i(CountDownTimer2.decodeString(""), CryptoUtil.decodeString(""));
                CallOverlayController.setWaitingForCallEnd(this.owner, true);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                PririraLog.i(CountDownTimer2.decodeString(""), CryptoUtil.decodeString(""));
                CallOverlayController.stopPhoneListening(this.owner);
                SmsRequest smsRequest = RequestDispatcher.getSmsRequest();
                OverlayToast overlayToast = RequestDispatcher.getOverlayToast();
                if (smsRequest != null) {
                    smsRequest.dismiss();
                }
                if (overlayToast != null) {
                    overlayToast.dismiss();
                }
                final Intent launchIntent = RequestDispatcher.getLaunchIntent();
                if (launchIntent == null) {
                    return;
                }
                if (!CallOverlayController.isWaitingForCallEnd(this.owner)) {
                    RequestDispatcher.setLaunchIntent(null);
                    break;
                }
                final String launchMode = RequestDispatcher.getLaunchMode();
                if (launchMode != null && launchMode.equals(CountDownTimer2.decodeString(""))) {
                    final PowerManager powerManager = (PowerManager) CallOverlayController.getContext(this.owner).getSystemService(CryptoUtil.decodeString(""));
                    powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, CountDownTimer2.decodeString("")).acquire(10000L);
                }
                CallOverlayController.getContext(this.owner).startActivity(launchIntent);
                RequestDispatcher.reset();
                if (launchMode == null) {
                    System.exit(0);
                }
                if (launchMode.equals(CryptoUtil.decodeString(""))) {
                    System.exit(0);
                    break;
                }
                break;
        }
    }
}
