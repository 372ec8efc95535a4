package com.pririra.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.launcher.CryptoUtil;
import app.launcher.OverlayPopup;

public class AppReplacedReceiver extends BroadcastReceiver {
	
	/*
	 * 단말에 설치된 어플리케이션이 재배포된 경우 GCM 항목을 해당 단말에서 재등록
	 */
	private final static String replacedActionName = CryptoUtil.decodeString("");
	
	private LauncherLinker linker = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		linker = new LauncherLinker(context);
		String action = intent.getAction();
		
		if (action.equals(OverlayPopup.decode(""))) {
			linker.requestGCMRegistration(null);
		}
	}

}
