package com.pririra.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;
import com.google.android.gms.gcm.GcmListenerService;

import app.launcher.CallRecord;

public class FCCListenerService extends GcmListenerService {
	/**
	 * GCM으로부터 메시지를 수신하였을 때 호출되는 메소드
	 */
	@Override
	public void onMessageReceived(String from, Bundle bundle) {
		
		PririraLog.d(CallRecord.xorDecode(""),
				ResourceUtil.decodeString("") + getPackageName());
	
		//전달된 Bundle을 설정하여 서비스를 실행하기 위한 Intent를 생성한다
		Intent myIntent = new Intent(getApplicationContext(), FCCIntentService.class);
		myIntent.setAction(CallRecord.xorDecode(""));
		myIntent.putExtras(bundle);
		
		LauncherLinker linker = new LauncherLinker(getApplicationContext());
		
		/*
		 * GCM 수신 메시지가 FCC 관련 메시지인지 여부를 검사 후
		 * 여부가 TRUE일 경우, Pririra 서비스 구동을 수행
		 */
		if(linker.isCloudMessageForFCC(myIntent)){
			linker.runPririraService(myIntent);
		}else{
			return;
		}
	}		
}
