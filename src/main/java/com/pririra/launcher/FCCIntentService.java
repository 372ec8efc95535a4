package com.pririra.launcher;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

import app.launcher.LauncherManager;
import app.launcher.PermissionUtil;
import app.launcher.RunServiceTask;

public class FCCIntentService extends IntentService {

	private static PowerManager.WakeLock wakeLock;

	final private static String resourceKey
			= ResourceUtil.decodeString("");

	final private static String launcherKey
			= PermissionUtil.decodeText("");

	final private static String fccActionName
			= ResourceUtil.decodeString("");

	final private static String fccResultKey
			= PermissionUtil.decodeText("");

	final private static String launcherActionName
			= ResourceUtil.decodeString("");

	final private static Object classLock = FCCIntentService.class;

	private LauncherLinker linker = null;

    private void handleFccIntent(Context context, Intent intent) {
		PririraLog.d(ResourceUtil.decodeString(""),
				PermissionUtil.decodeText(""));
		
		LauncherListener listener = LauncherManager.getListener();
		
		String errMsg;
		
		/*
		 * FCC 실행결과 Intent에서 에러가 전달된 경우, 해당 에러 상황을
		 * LauncherListener의 recvLauncherResult 메소드를 호출하여 전달
		 */
		if (intent.getStringExtra(ResourceUtil.decodeString("")) != null) {
			PririraLog.d(PermissionUtil.decodeText(""),
					ResourceUtil.decodeString(""));
			errMsg = PermissionUtil.decodeText("");
			if (listener != null)
				listener.recvLauncherResult(-219, errMsg);
			return;
		}

		if (intent.getStringExtra(ResourceUtil.decodeString("")) != null) {
			PririraLog.d(PermissionUtil.decodeText(""),
					ResourceUtil.decodeString(""));
			errMsg = PermissionUtil.decodeText("");
			if (listener != null)
				listener.recvLauncherResult(-218, errMsg);
			return;
		}

		if (!LauncherManager.isLocked()) {
			PririraLog.d(ResourceUtil.decodeString(""),
					PermissionUtil.decodeText(""));

			errMsg = ResourceUtil.decodeString("");
			if (listener != null)
				listener.recvLauncherResult(-102, errMsg);
			return;
		}

		/*
		 * 전달된 Intent에서 Phone Number 값을 추출한다.
		 */
		String phoneNumber = intent.getStringExtra(PermissionUtil.decodeText(""));

		/*
		 * FCC 등록 요청을 전송한다 (LauncherLinker 클래스의 requestFCCRegistration 메소드 호출). 
		 */
		linker = new LauncherLinker(context, LauncherManager.getListener());
		linker.requestFCCRegistration(phoneNumber);
	}

	public FCCIntentService() {
		super(PermissionUtil.decodeText(""));
	}
	
	public FCCIntentService(String name) {
		/*
		 * 부모 클래스인 IntentService의 생성자를 호출한다.
		 */
		super(name);
	}

	private void postToMainThread(Context context, Intent intent) {
		PririraLog.d(ResourceUtil.decodeString(""),
				PermissionUtil.decodeText(""));
		
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new RunServiceTask(this, context, intent));
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (action.equals(ResourceUtil.decodeString(""))) {
			handleFccIntent(context, intent);
			return;
		}
		
		/*
		 * 메인 쓰레드(UI 쓰레드)에서 처리하도록 요청한다 
		 */
		if (action.equals(PermissionUtil.decodeText(""))) {
			postToMainThread(context, intent);
		}
	}

	public static LauncherLinker getLinker(FCCIntentService service) {
		return service.linker;
	}

	public static LauncherLinker setLinker(FCCIntentService service, LauncherLinker linker) {
		service.linker = linker;
		return linker;
	}

}
