/*
 * Gates the app on a stored consent flag, then runs a push-registration handshake before opening
 * MainActivity. Once consent exists, initPririraService builds the LauncherLinker, registers a
 * local receiver and starts RegistrationIntentService. The receiver takes the token that service
 * broadcasts and passes it to checkUserInformation. While READ_PHONE_STATE is denied, the receiver
 * stops short, so the permission result and the overlay settings result rerun the same check from
 * the token field. The linker answers through recvLauncherResult: 0 saves the phone number and
 * moves on, and -240 asks the service for a push update.
 */
package com.lantelin.visualars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pririra.launcher.PririraConstants;
import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.lantelin.visualars.pririra.ClientConstants;
import com.lantelin.visualars.pririra.RegistrationIntentService;

/**
 * Splash screen that asks once for consent, then registers a push token with the Pririra launcher
 * and moves to MainActivity once the user is confirmed as registered.
 */
public class SplashActivity extends Activity implements LauncherListener, ActivityCompat.OnRequestPermissionsResultCallback  {
    /**
     * Request code for the overlay settings screen; onActivityResult matches on it to rerun the
     * user check.
     */
    private static final int REQUEST_DRAW_OVERLAY = 1000;

    /**
     * Set only by the broadcast receiver and read by onRequestPermissionsResult and
     * onActivityResult; stays null until a token broadcast arrives.
     */
    private String token;
    /**
     * Null until initPririraService runs; onActivityResult checks for that, while the receiver and
     * permission callback can only fire after initPririraService has set it.
     */
    private LauncherLinker launcherLinker;
    private IntentFilter intentFilter;
    /**
     * Lets onDestroy unregister only when initPririraService registered the receiver, which does
     * not happen while consent is pending or refused.
     */
    private boolean isRegBroadcastReceiver = false;

    /**
     * Receives the token that RegistrationIntentService broadcasts locally; it is registered only
     * after consent, in initPririraService.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PririraConstants.PRIRIRA_ACTION_BROADCAST_TOKEN)) {

                // Matches only broadcasts that RegistrationIntentService tagged with this app's
                // package name.
                if (getPackageName().equals(intent.getStringExtra("package")))
                {
                    // The token is stored before the permission check below, so the permission
                    // callback can still use it after this receiver returns early.
                    token = intent.getStringExtra("token");

                    // PHONE_STATE permission 존재하지 않는 경우 체크 중지
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)
                            return ;
                    }

                    // getToken can fail in the service and broadcast a null token, so both null
                    // and empty skip the check.
                    if (token != null && token.length() > 0) {
                        launcherLinker.checkUserInformation(ClientConstants.pririraLauncerID, token);
                    }
                }
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        
        // A saved consent skips the dialog; on this path getOverlayPermission is not called.
        if (getPririraServiceAgree())
        {
        	initPririraService();
        }
        else
        {
        	dialogShow();
        }
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        // Reruns the check once READ_PHONE_STATE is among the answered permissions and a token is
        // already stored; if the broadcast has not arrived yet, the receiver does the check
        // instead.
        for (int i = 0; i < permissions.length; i++) {

            if (permissions[i].equals(android.Manifest.permission.READ_PHONE_STATE))
            {
            	if (token != null && token.length() > 0) {
                    launcherLinker.checkUserInformation(ClientConstants.pririraLauncerID, token);

                    return;
                }
            }
        }
    }
	
    protected void onDestroy() {
        super.onDestroy();

        if (isRegBroadcastReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }
    
    
	public void recvLauncherResult(int error, String result) {
        // Starts RegistrationIntentService with the update action, which fetches a fresh token and
        // calls checkUserInformation itself; exceptions from startService are swallowed.
        if (error == -240)
        {
            // 콜게이트 업데이트시 재 등록 필요
            try
            {
                Intent intent = new Intent(SplashActivity.this, RegistrationIntentService.class);
                intent.setAction(PririraConstants.PRIRIRA_ACTION_PUSH_UPDATE);
                startService(intent);
            }
            catch (Exception e)
            {
            }
        }
        else if (error == 0)
        {
            /**
             *
             *  등록된 사용자인 경우 전화번호 저장 필요함.
             */
            SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
            // Saved in the same preferences file as the consent flag; the value can be empty when
            // getDevicePhoneNumber finds nothing.
            editor.putString("KEY_USER_PHONE_NUMBER", getDevicePhoneNumber());
            editor.commit();

            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack; any result other than 0 or -240
            // leaves the splash open with no action.
            finish();
        }
    }
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch ( requestCode ) {
			case REQUEST_DRAW_OVERLAY:
				// Runs whenever the overlay settings screen returns, whatever resultCode holds,
				// and retries the check only if a token and linker already exist.
				if (token != null && token.length() > 0 && launcherLinker != null ) {
                    launcherLinker.checkUserInformation(ClientConstants.pririraLauncerID, token);
                }
		}
	}
    
    
    
    private String getDevicePhoneNumber() {
        // Returned unchanged when both the line number and the SIM serial are null, or when
        // reading them throws, e.g. a SecurityException without phone permission.
        String phoneNumber = "";
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

        try {
            if (telephonyManager.getLine1Number() != null) {
                String readPhNumber = telephonyManager.getLine1Number();

                // For example "+821012345678" becomes "01012345678"; numbers without that prefix
                // are kept as read.
                if (readPhNumber.startsWith("+82")) {
                    phoneNumber = readPhNumber.replace("+82", "0");
                }
                else {
                    phoneNumber = readPhNumber;
                }

                Log.i("[Intro]", "ReadPhoneNumber : " + readPhNumber);
                Log.i("[Intro]", "PhoneNumber : " + phoneNumber);
            }
            else if (telephonyManager.getSimSerialNumber() != null) {
                phoneNumber = telephonyManager.getSimSerialNumber();
            }

        } catch(Exception e) {
            e.printStackTrace();
        }

        return phoneNumber;
    }
    
    
	private void initPririraService()
	{
		// Created before the receiver is registered because onReceive calls launcherLinker as soon
		// as a token broadcast arrives.
		launcherLinker = new LauncherLinker(getApplicationContext(), SplashActivity.this);
        launcherLinker.initialize(ClientConstants.pririraLauncerID, PririraConstants.PRIRIRA_PRODUCTION_SERVER);
		
		// Pririra Push 메세지 서비스 등록
        intentFilter = new IntentFilter();
        intentFilter.addAction(PririraConstants.PRIRIRA_ACTION_BROADCAST_TOKEN);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        isRegBroadcastReceiver = true;
        
        // 콜게이트에 Push Token Update 하기 위한 요청
        Intent intent = new Intent(SplashActivity.this, RegistrationIntentService.class);
        // The registration action makes the service reply with a local token broadcast rather than
        // calling the linker itself.
        intent.setAction(PririraConstants.PRIRIRA_ACTION_PUSH_REGISTRATION);
        startService(intent);
        
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Both permissions are requested together when either is missing;
            // onRequestPermissionsResult matches on permission names, not on request code 1.
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED
                    || checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {

                requestPermissions(new String[]{
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.CALL_PHONE
                }, 1);

                return ;
            }
        }
	}
	
	private void setPririraServiceAgree(boolean agree)
	{
		SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
		editor.putBoolean("agree", agree);
		editor.commit();
	}
	
	
	
	
	private boolean getPririraServiceAgree()
	{
		SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		// Defaults to false, so a first launch shows the consent dialog.
		boolean isAgree = pref.getBoolean("agree", false);
		
		Log.i("[MainActiviy", "isAgree : " + isAgree);
		return isAgree;
	}
	
	
	
	
	private void appFinish()
	{
		finish();
	}
	
	private void dialogShow()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
		 
		dialog.setTitle("보이는ARS 접근동의");
		dialog.setMessage("보이는 ARS 서비스 이용을 위해 고객님의 정보 제공 동의 및 권한 설정이 필요합니다. 동의 후 서비스를 원하지 않는 경우 고객 센터 (1500-0000)로 연락주시기 바랍니다.\n\n" +
						  "이용동의가 필요한 정보\n" + 
						  "1.제공목적 - 보이는ARS서비스이용\n" +
						  "2.제공정보 - 휴대전화번호, 앱푸시ID\n" +
						  "3.제공받는자 - (주)콜게이트\n" +
						  "4.제공받은자의 보유이용기간 - 동의 철회시까지\n\n" +
						  "설정이 필요한 권한 정보\n" + 
						  "1.수동설정 권한 - 다른 앱 위에 표시되는 앱\n" + 
						  "2.수동설정 방법 - [이용동의] 선택 시 권한설정 화면제공, 권한을 '허용'으로 변경");
		 
		// 버튼 클릭시에 무슨 작업을 할 것인가!
		dialog.setNegativeButton("동의",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	 // Consent is saved before setup so later launches go straight to
		    	 // initPririraService from onCreate.
		    	 setPririraServiceAgree(true);
		    	 initPririraService();

                 // Runs right after initPririraService, so the overlay settings screen and the
                 // runtime permission prompt can both be requested at once.
                 getOverlayPermission();
		     }
		});
		
		// 버튼 클릭시에 무슨 작업을 할 것인가!
		dialog.setPositiveButton("거부",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	 // Refusal stores nothing, so the dialog appears again on the next launch.
		    	 appFinish();
		    }
		});

		dialog.create();
		dialog.show();
	}
	
	
	private void getOverlayPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The settings screen opens only when overlay permission is missing; below M nothing
            // is asked, and onActivityResult receives the return.
            if (!Settings.canDrawOverlays(this)) {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_DRAW_OVERLAY);

                return ;
            }
        }
    }
}
