package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.util.PririraLog;

@SuppressLint("NewApi")
public class OverlayPopup {
	 private WindowManager windowManager;
	  private View view;
	  private Context context;
	  private boolean showing = false;
	  private int durationSeconds;
	  private WindowManager.LayoutParams layoutParams;
	  private int pendingCount = 0;
	  private boolean leftAligned = false;
	  private Intent intent;
	  private CountDownTimer2 countdown;
	public static final int AUTO_DURATION = -1; 

  
  @SuppressLint("NewApi")
  public void show(){
	  if(view == null) return;
	

PririraLog.d(PermissionUtil.decode(""), ErrorReporter.decode(""));
	  int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		 | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		 | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
		 | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		 | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
		 | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

    layoutParams = new WindowManager.LayoutParams(
WindowManager.LayoutParams.WRAP_CONTENT,
    		WindowManager.LayoutParams.WRAP_CONTENT,
   WindowManager.LayoutParams.TYPE_TOAST,
    		flag,
    		PixelFormat.TRANSLUCENT);
PririraLog.d(PermissionUtil.decode(""),ErrorReporter.decode("")+leftAligned);
    if(leftAligned)
    	layoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
    else
    	layoutParams.gravity = Gravity.LEFT|Gravity.TOP;

    windowManager = (WindowManager) context.getSystemService(PermissionUtil.decode(""));

    // 권한 체크
    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
		if(PermissionUtil.hasPermission(context, ErrorReporter.decode("")) )
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }else{
		if( Settings.canDrawOverlays(context)){
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)	{
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			}else
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
    }

    PririraLog.d(PermissionUtil.decode(""), ErrorReporter.decode(""));

    	try{
    		windowManager.addView(view, layoutParams);
	    }catch(WindowManager.BadTokenException be){
	    	PririraLog.printStackTrace(be);
	    	CallNotice notice = new CallNotice(context, PermissionUtil.decode(""), ErrorReporter.decode("") );
	    	ErrorReporter reporter = new ErrorReporter(context, notice, this.intent);
	    	reporter.start();
	    	return;
	    }catch(WindowManager.InvalidDisplayException ie){
	    	PririraLog.printStackTrace(ie);
	    	CallNotice notice = new CallNotice(context, PermissionUtil.decode(""), ErrorReporter.decode("") );
	    	ErrorReporter reporter = new ErrorReporter(context, notice, this.intent);
	    	reporter.start();
	    	return;
	    }catch(Exception e){
	    	PririraLog.printStackTrace(e);
	    	return;
	    }

PririraLog.d(PermissionUtil.decode(""), ErrorReporter.decode(""));

    if(countdown != null)
    	countdown.start();

    showing = true;

    //service listener send
	LauncherServiceListener  listener = LauncherManager.getServiceListener();
	if(listener != null){
PririraLog.d(PermissionUtil.decode(""), ErrorReporter.decode(""));
		CallQuestServiceInfo info = new CallQuestServiceInfo();
		info.setServiceCode(CallQuestServiceInfo.CQSERVICE_CODE_IPP);
		listener.onService(info);		
	}	    

	CallNotice notice = new CallNotice(context, PermissionUtil.decode(""), ErrorReporter.decode("") );
	ErrorReporter reporter = new ErrorReporter(context, notice, this.intent);
	reporter.start();
  }
  
  public void setDuration(int p_duration){
	  if(p_duration == OverlayPopup.AUTO_DURATION){
		  this.durationSeconds = 600;
		  return;
	  }

	  if(p_duration < 2){
		  this.durationSeconds = 2;
		  return;
	  }
	  this.durationSeconds = p_duration;
  }

  public OverlayPopup(Context p_context, Intent p_intent, int style){
	  PririraLog.d(PermissionUtil.decode(""), ErrorReporter.decode(""));
	  context = p_context;
	  durationSeconds = 2;
	  this.intent = p_intent;
  }
  
  public void dismiss(){
	    if((windowManager == null) && (view == null)) return;

	        try{
	           	if(showing == true)
	        		windowManager.removeView(view);
	            showing = false;
	        }catch(IllegalArgumentException e){
	        	PririraLog.printStackTrace(e);
	        }
	        view = null;
	    if(countdown != null)
	    	countdown.cancel();
	  }

  
  public void setView(View p_view){
	  if(p_view == null ) return;
	  view = p_view;

		 // 자동 종료 타이머 시작
		int mSeconds = (durationSeconds + 1) * 1000;
		countdown = new OwnedTimer( this, mSeconds, 1000L);
  }
  
  public void setLeftAligned(boolean b){
	  this.leftAligned = b;
  }
  
 
	public View getView(){
	  if(view == null) return null;
	  return view;
  }

	public boolean isShowing() {
		return showing;
	}
	
	  public static String decode(String str){
		     char [] ch_str = str.toCharArray();
		     char [] ch = new char[ch_str.length];
		     for(int i=(ch_str.length-1); i>=0; i--){ ch[i] = (char) (ch_str[i] ^ 38); i--; if(i < 0) break; ch[i] = (char) (ch_str[i] ^ 70); }
		     return new String(ch);
	  }
  
}
