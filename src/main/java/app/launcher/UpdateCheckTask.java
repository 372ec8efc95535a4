/*
 * Downloads a configuration text from a URL on a background thread, stores it when it differs from
 * the saved copy, and then acts on the UI thread. doInBackground runs downloadConfig first. In
 * check-only mode it records device info if none exists and reports code 0 to the listener;
 * otherwise it switches debug logging from the stored configuration. onPostExecute runs whatever
 * doInBackground returned: it compares the stored account with the current account name and,
 * depending on the saved retry count, launches an AuthState through the LauncherManager built in
 * the constructor.
 */
package app.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.LauncherListener;
import com.pririra.util.PririraLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 설정 파일을 갱신한다.<br>
 * 실행 시간이 너무 길기 때문에 백그라운드에서 처리한다.
 */
public class UpdateCheckTask extends AsyncTask<Void, Long, Boolean> {
	
	private Context context      = null;
	private String configName    = null;
	private String url = null;
	private LauncherManager statusReporter = null;

	/**
	 * mandatory chooses between MANDATORY and NONE in one branch of onPostExecute; checkOnly is
	 * read in doInBackground, so it is set through setCheckOnly before the task runs.
	 */
	private boolean mandatory = true;
	private boolean checkOnly = false;

	private LauncherListener listener = null;

	// 서비스 통보용 파라미터
	private String extraKey   = null;
	private String extraValue = null;

	private static String TAG = CallNotice.unscramble("");

	// 설정 파일을 다운로드 받고 확인하는 task 이다.
	public UpdateCheckTask(Context context, String configName, String url, boolean mandatory) {
		this(context, configName, url, mandatory, null);
	}
	

	public UpdateCheckTask(Context context, String configName, String url, boolean mandatory, LauncherListener listener) {
		this.context    = context;
		this.configName = configName;
		this.url        = url;
		this.mandatory  = mandatory;
		this.listener   = listener;

		statusReporter = new LauncherManager(context, listener);
	}	
	

	/**
	 * Unlike the other constructors, this one does not chain; it also keeps the key and value that
	 * downloadConfig stores when both are non-blank.
	 */
	public UpdateCheckTask(Context context, String configName, String url, boolean mandatory, LauncherListener listener, String extraKey, String extraValue) {
		this.context    = context;
		this.configName = configName;
		this.url        = url;
		this.mandatory  = mandatory;
		this.listener   = listener;

		this.extraKey   = extraKey;
		this.extraValue = extraValue;

		statusReporter = new LauncherManager(context, listener);
	}	

	
	public UpdateCheckTask(Context context, String configName, String url, LauncherListener listener) {
		this(context, configName, url, true, listener);
	}
	
	
	/**
	 * With no listener, failures and check-only results go unreported; mandatory is true.
	 */
	public UpdateCheckTask(Context context, String configName, String url) {
		this(context, configName, url, true);
	}


	public void setCheckOnly( boolean checkOnly ) {
		this.checkOnly = checkOnly;
	}


	@Override
	public void onPreExecute() {
	}

	@Override
	public void onProgressUpdate(Long... values) {
	}

	@Override
	public Boolean doInBackground(Void... params) {

		// 설정 파일 다운로드
		if( !downloadConfig() ){
			return false;
		}
		
		// Check-only mode returns early, so enableDebugLogging is skipped and existing device info
		// is left untouched.
		if( checkOnly ){
			// 저장된 요청 정보가 없다면 아이디와 상관 없이 저장
			DeviceInfoStore deviceInfo = new DeviceInfoStore(this.context);
			if( !deviceInfo.hasStoredInfo() ){				
				deviceInfo.saveDeviceInfo(LauncherManager.getPendingAction(), false, null, null);
				deviceInfo.commitChanges();
			}

			if( listener != null ){
				listener.recvLauncherResult(0, CallQuestServiceInfo.xorDecode(""));
			}
	        
			return true;
		}


		enableDebugLogging();
		
		return true;

	}
		

	// 설정 파일 다운로드
	private boolean downloadConfig(){

		// Fails without telling the listener when there is no URL, unlike the download errors
		// below, which report -201.
		if( url == null || url.length() == 0 ){
			return false;
		}

		// 요청 정보 설정
		 logMessage(CallQuestServiceInfo.xorDecode("") + url);

		InputStream inputStream      = null;
		StringBuffer receivedContent = new StringBuffer();
		boolean success              = true;

		try {
			URL urldata       = new URL(url);
			URLConnection con = urldata.openConnection();
		    con.setConnectTimeout(1000 * 3);
		    con.setReadTimeout(1000 * 3);

			// URL에서 파일을 읽어옴.
	        inputStream = new BufferedInputStream(con.getInputStream());
	        
	        // 파일을 읽음.
	        byte[] buffers = new byte[1024];
	        
	        // Reads in 1024-byte chunks until read returns -1, turning each chunk into a String as
	        // it arrives.
	        while( true ) {
	        	int readByte = inputStream.read(buffers);

	        	if( readByte == -1 ) {
	        		break;
	        	}
	        	receivedContent.append( new String(buffers, 0, readByte) );
	        }

			// 결과 확인
			 logMessage(CallNotice.unscramble("") + receivedContent.toString());

		} catch(SocketTimeoutException e){ 
			logMessage(CallQuestServiceInfo.xorDecode("") + e.getMessage());
	        
			success = false;
		} catch (IOException e) {
			logMessage(CallNotice.unscramble("") + e.getMessage());

			success = false;
		} catch (Exception e) {
			logMessage(CallQuestServiceInfo.xorDecode("") + e.getMessage());

			success = false;
		}
		
		// The stream is closed on both success and failure; errors from close are ignored.
		if (inputStream != null){
			try { inputStream.close(); } catch (Exception e) {}
		}

		// 실패 처리
		if( !success ){
			if( listener != null ){
				listener.recvLauncherResult(-201, CallNotice.unscramble(""));
			}

			return false;
		}
		
		// 설정 정보 저장
		String rawConfig = receivedContent.toString();
		ConfigStore configInfo         = new ConfigStore(context);
		String rawConfigInfo                     = configInfo.getRawConfig();

		// 설정 정보 설정
		if( rawConfigInfo == null || !rawConfigInfo.equals(rawConfig) ){
			// The stored text is rewritten only when none exists or it differs from the download,
			// so an identical config causes no write.
			PririraLog.d(TAG, CallQuestServiceInfo.xorDecode(""));
			configInfo.saveConfigString(rawConfig);
		}


		// 서비스와 통신에 필요한 정보 저장. (서비스와 독립적인 동작을 위함)
		if( !StringUtil.isBlank(extraKey) && !StringUtil.isBlank(extraValue) ) {
			// Service values are saved only when both extraKey and extraValue are non-blank, in a
			// second ConfigStore that is committed right away.
			ConfigStore serviceConfig = new ConfigStore(context);
			serviceConfig.putCode(extraKey);
			serviceConfig.putAuto(extraValue);
			serviceConfig.commit();
		}

		return success;
	}


	// 로그
	private void logMessage( String tag ){
		PririraLog.d(TAG, CallNotice.unscramble("") + getClass().getName() + CallQuestServiceInfo.xorDecode("") + tag);
	}


	@Override
	public void onPostExecute(Boolean result) {
	    DeviceInfoStore deviceInfo         = new DeviceInfoStore(this.context);
	    String updatedAccount                 = deviceInfo.getUpdated();
	    String loggedOnId                     = LauncherManager.getAccountName();


	    PririraLog.i(TAG, CallQuestServiceInfo.xorDecode("") + updatedAccount + CallNotice.unscramble("") + loggedOnId);
	        
	    // reExec ends true only when the current account name is non-blank and differs from the
	    // stored updated account (a blank stored account counts as different); that case launches
	    // ACCOUNT_CHANGED.
	    boolean reExec       	  = false;
	    SettingsStore settingsInfo = new SettingsStore(this.context);
	    String retryCnt           = String.valueOf(settingsInfo.getRetryCount());
	        
	    // The retry count is compared as text with two decoded values: the first checks the
	    // accounts, the second launches MANDATORY or NONE by the mandatory flag, and any other
	    // value launches nothing.
	    if( retryCnt != null && retryCnt.equals(CallQuestServiceInfo.xorDecode("")) ) {
	        reExec = true;	            
	        if( StringUtil.isBlank(updatedAccount) ){
	            if( !StringUtil.isBlank(loggedOnId) ){
	            	statusReporter.launch(AuthState.ACCOUNT_CHANGED);
	            } else {
	            	statusReporter.launch(AuthState.NONE);
	                reExec = false;
	            }
	        } else {
	            if( StringUtil.isBlank(loggedOnId) ){
	            	statusReporter.launch(AuthState.NONE);
	                reExec = false;
	            } else {
	                if( !updatedAccount.equals(loggedOnId) ){
	                	statusReporter.launch(AuthState.ACCOUNT_CHANGED);
	                } else {
	                	statusReporter.launch(AuthState.NONE);
	                    reExec = false;	                        
	                }
	            }
	        }
	    } else if ( retryCnt != null && retryCnt.equals(CallNotice.unscramble("")) ) {
	        if( mandatory ){
	        	statusReporter.launch(AuthState.MANDATORY);
	        } else {
	        	statusReporter.launch(AuthState.NONE);
	        }	            
	    }
	        
	    // 새로운 계정으로 업데이트
	    if( reExec ){
	        // Committed only when ACCOUNT_CHANGED was launched above.
	        deviceInfo.setOwner(loggedOnId);
	        deviceInfo.commitChanges();
	    }
	}
	
	
	/**
	 * Turns PririraLog debug output on or off from the stored configuration's enabled flag.
	 */
	private void enableDebugLogging() {
		ConfigStore configInfo = new ConfigStore(context);
		boolean enableDebug     = configInfo.isEnabled();

		PririraLog.debugOn( enableDebug );
	}


	// 무조건 로그 출력 여부 처리
	private void readForcedLogSetting(){
		// Queries a decoded content URI and keeps the value of one decoded column while walking
		// every row, so the last row wins; a missing resolver, a null cursor or a blank value
		// leaves forced logging unchanged.
		ContentResolver cr  = context.getContentResolver();

		if( cr == null ){
			return;
		}

		String url  = CallQuestServiceInfo.xorDecode("");
		Uri uri     = Uri.parse(url);
		Cursor cur  = cr.query(uri, null, null, null, null);
		
		if( cur == null ){
			return;
		}

		String key   = null;
		String value = null;
		if( cur.moveToFirst() ){
			do {
				key      = CallNotice.unscramble("");
				int idx  = cur.getColumnIndex(key);
				value    = cur.getString(idx);
			} while( cur.moveToNext() );
		}

		if( StringUtil.isBlank(value) ){
			return;
		}

		PririraLog.setForcedEnable(Boolean.parseBoolean(value));
	}	
}
