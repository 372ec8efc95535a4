package app.launcher;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pririra.launcher.CallQuestServiceInfo;
import com.pririra.launcher.LauncherServiceListener;
import com.pririra.launcher.view.LauncherWebView;
import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

public class LauncherWebViewClient  extends WebViewClient{

    /**
     * On page finished.
     *
     * @param view the view
     * @param url  the url
     */
	@Override
    public void onPageFinished(WebView view, String url) {
		PririraLog.i(WebStrings.decode(""), LinkStrings.decode("")+url); 

		if(! LauncherWebView.isFirstPageLoad(this.webView) ) return;
		
	  	LauncherServiceListener listener = LauncherManager.getServiceListener();	
		if(listener != null){
			CallQuestServiceInfo  svcInfo = new CallQuestServiceInfo();
			PririraLog.i(WebStrings.decode(""), LinkStrings.decode("")+LauncherWebView.isPinMode(this.webView) );			
			if( LauncherWebView.isPinMode(this.webView))
				svcInfo.setServiceCode(CallQuestServiceInfo.CQSERVICE_CODE_IPE);
			else
				svcInfo.setServiceCode(CallQuestServiceInfo.CQSERVICE_CODE_VDL_AP);
			listener.onService(svcInfo);
		}		

 
		CallNotice notice = new CallNotice(this.webView);
		if ( StringUtil.isBlank(LauncherWebView.getSessionId(this.webView)) )
			notice.setSessionId(WebStrings.decode(""));
		else
			notice.setSessionId(LauncherWebView.getSessionId(this.webView));
		notice.setToken(LinkStrings.decode(""));
		
		ErrorReporter  reporter = new ErrorReporter(this.webView, notice, LauncherWebView.getLaunchIntent(this.webView));
		reporter.start();

		LauncherWebView.setFirstPageLoad(this.webView, false);
      	super.onPageFinished(view, url);
    }

	 private boolean isWebViewUrl(String urlToTest) {
		  String[] urlArrayText = { WebStrings.decode(""),
		                            LinkStrings.decode(""),
		                            WebStrings.decode(""),
		                            LinkStrings.decode(""), 
		                            WebStrings.decode(""),
		                            LinkStrings.decode(""),
		                            WebStrings.decode(""),
		                            LinkStrings.decode(""),
		                            WebStrings.decode(""),
		                            LinkStrings.decode(""),
		                            WebStrings.decode(""),
		                            LinkStrings.decode(""),
		                            WebStrings.decode(""),
		                            };
		  
		  List<String> urlArrayExcept = Arrays.asList(urlArrayText);
		  try {
		   URL url = new URL(urlToTest);
		   String protocol = url.getProtocol();
		   String file = url.getFile();
		  
		   PririraLog.d(LinkStrings.decode(""), WebStrings.decode("") + protocol + LinkStrings.decode("") + file);
		      if (protocol.equals(WebStrings.decode("")) || protocol.equals(LinkStrings.decode(""))) {
		        if(file != null && file.length() != 0){
		            for (String element : urlArrayExcept)
		            {
		             if(file.contains(element))
		              return false;
		            }
		            
		        }

		        return true;
		      } else
		        return false;
		   } catch (MalformedURLException e) {
			    PririraLog.d(WebStrings.decode(""), LinkStrings.decode(""));
		     return false;
		   }
	 }

	 @Override
	    public boolean shouldOverrideUrlLoading (WebView view, String url){
			PririraLog.d(WebStrings.decode(""), LinkStrings.decode("")+url);
			if(url == null) return false;
			
			if(isWebViewUrl(url)){
				  view.loadUrl(url);
				return true;
			}
			
			if(url.startsWith(WebStrings.decode("")) || url.startsWith(LinkStrings.decode(""))
				|| url.startsWith(WebStrings.decode("")) || url.startsWith(LinkStrings.decode(""))){
				if( url.trim().equals(WebStrings.decode("")) ){
					Intent intent = new Intent(LinkStrings.decode(""));
					intent.setType(WebStrings.decode(""));
			    	this.webView.startActivity(intent);
			    	
			    	return true;
				}
				Intent intent = new Intent(LinkStrings.decode(""), Uri.parse(url));
				intent.addCategory(WebStrings.decode(""));
				intent.putExtra(LinkStrings.decode(""), this.webView.getPackageName());
				try {
					this.webView.startActivity(intent);
				}catch (Exception e) {
				  	 Toast.makeText(this.webView.getApplicationContext(), 
				  			  ResourceUtil.getIdentifier(this.webView.getApplicationContext(), WebStrings.decode(""), LinkStrings.decode("")),
				  			  Toast.LENGTH_SHORT).show();				
					PririraLog.printStackTrace(e);
				}
				
		    	return true;
		    	
			}else if(url.startsWith(WebStrings.decode("")) || url.startsWith(LinkStrings.decode(""))) {
				String fileName = URLConnection.guessContentTypeFromName(url);
				Intent chrome_intent = new Intent(WebStrings.decode(""));
				
				//  otherwise use the browser 
				try {
					chrome_intent.setDataAndType(Uri.parse(url), fileName);
					this.webView.startActivity(chrome_intent);
				}catch (Exception e) {
					view.loadUrl(url);
				}
				
		    	return true;
			}
			
			Intent intent = new Intent(LinkStrings.decode(""), Uri.parse(url));
			try {
						this.webView.startActivity(intent);
		  	 }catch (Exception e) {
		  	 Toast.makeText(this.webView.getApplicationContext(), 
		  			  ResourceUtil.getIdentifier( this.webView.getApplicationContext(), WebStrings.decode(""), LinkStrings.decode("")),
		  			  Toast.LENGTH_SHORT).show();				
		  			PririraLog.printStackTrace(e);
		  	 }    	
	    	return true;
	    }
	 // SSL 서티피케이트 처리
	   @Override
	    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
       	 super.onReceivedSslError(view, handler, error);
       	 
			Intent intent = new Intent(LinkStrings.decode(""), Uri.parse(error.getUrl()));
			intent.addCategory(WebStrings.decode(""));
			intent.putExtra(LinkStrings.decode(""), this.webView.getPackageName());		
			this.webView.startActivity(intent);

	    }

		  @Override
		    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		        super.onReceivedError(view, request, error);
		        
			  Intent intent = new Intent(WebStrings.decode(""), request.getUrl());
			  intent.addCategory(LinkStrings.decode(""));
			  intent.putExtra(WebStrings.decode(""), this.webView.getPackageName());
			  this.webView.startActivity(intent);
		    }


		@Override		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
					
			Intent intent = new Intent(LinkStrings.decode(""), Uri.parse(failingUrl));
			intent.addCategory(WebStrings.decode(""));
			intent.putExtra(LinkStrings.decode(""), this.webView.getPackageName());		
			this.webView.startActivity(intent);

		}
	
	public LauncherWebViewClient(LauncherWebView wv) {
		super();
		this.webView = wv;
	}

	public final LauncherWebView webView;

}
