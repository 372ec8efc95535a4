package com.pririra.launcher.jsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.pririra.util.PririraLog;

import app.launcher.OverlayManager;
import app.launcher.OverlayManager2;
import app.launcher.StringUtil;

public class JSCallFun {


    private Activity mActivity;
    private Context mContext;

    public JSCallFun(Activity context) {
        mActivity = context;
    }

    public JSCallFun(Context context) {
        mContext = context;
    }


    @JavascriptInterface
    public boolean isSupportCropWebVoice() {
        return true;
    }

    @JavascriptInterface
    public void isVisibleWVWebView() {
        OverlayManager.postVisibility();
    }

    @JavascriptInterface
    public void isVisibleVDPWebView() {
        OverlayManager2.refreshVisibility();
    }

    @JavascriptInterface
    public void isSupportVDPWebViewCheckStatus() {
        OverlayManager2.reloadWebView();
    }

    @JavascriptInterface
    public void isSupportWVWebViewCheckStatus() {
        OverlayManager.postPageRefresh();
    }

    @JavascriptInterface
    public void choosePhoto() {
        try {
            Intent intent = new Intent(mActivity,PSActivity.class);
            OverlayManager2.detachViews();
            mActivity.startActivityForResult(intent, 101);
        } catch (Exception e) {
            PririraLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public void choosePhotoWV() {
        try {
            Intent intent = new Intent(mActivity,PSActivity.class);
            OverlayManager.hideViews();
            mActivity.startActivityForResult(intent, 201);
        } catch (Exception e) {
            PririraLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public void executeBrowser(String url, String finish) {
        if(StringUtil.isBlank(url)) {
            return;
        }

        boolean success = OverlayManager.openUrl(url);

        if(!StringUtil.isBlank(finish) && Boolean.parseBoolean(finish)) {
            if(success) {
                OverlayManager.onOverlayClosed();
            }
        } else {
            OverlayManager.postJavascript(Boolean.toString(success));
        }
    }

    @JavascriptInterface
    public void executeApplication(String schema,
                                   String intent,
                                   String packageName,
                                   String finish) {
        if(StringUtil.isBlank(schema)) {
            return;
        }

        boolean success = OverlayManager.launchDeepLink(schema,
                intent,
                packageName);
        if(!StringUtil.isBlank(finish) && Boolean.parseBoolean(finish)) {
            if(success) {
                OverlayManager.onOverlayClosed();
            }
        } else {
            OverlayManager.postUrlLoad(Boolean.toString(success));
        }
    }

    public static String decodeXor(String input) {
            char[] dataChar = input.toCharArray();
            char[] decodeChar = new char[dataChar.length];
            // walks backwards, alternating the two xor keys
            for (int i = dataChar.length; i-- > 0; ) {
                decodeChar[i] = (char) (dataChar[i] ^ 12);
                if (--i < 0) {
                    break;
                }
                decodeChar[i] = (char) (dataChar[i] ^ 6);
            }
            return new String(decodeChar);
    }
}
