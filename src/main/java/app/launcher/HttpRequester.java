/*
 * Posts form data to a web server and turns the reply into an AppSettings object. Each public
 * fetch variant ends in fetchWithFormat, which checks its arguments and times postRequest. It then
 * keeps the raw reply and the elapsed seconds, encodes the reply to bytes and hands it to
 * ResponseParser as XML or tagged text. The instance keeps the last reply, elapsed time and parser
 * status message across calls, so the getters report what the most recent successful request left.
 * A call that fails before parsing leaves the earlier values in place.
 */
package app.launcher;

import com.pririra.launcher.jsg.JSCallFun;
import com.pririra.util.PririraLog;
import com.pririra.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequester {
	private String elapsedTime;
	private String response;

	// 연결 타임 아웃.
	private static final int CONNECT_TIMEOUT_MS = 3000;
	private static final int READ_TIMEOUT_MS    = 3000;

	private final static String LOG_TAG         = ResourceUtil.decodeString("");
	private final static String REQUEST_TAG     = JSCallFun.decodeXor("");
	private final static String RESPONSE_TAG    = ResourceUtil.decodeString("");

	// 통신 결과
	private String lastMessage = "";


	public String getLastMessage(){
		return lastMessage;
	}

    /**
     * Uses a decoded default receive type and passes the other arguments straight to
     * fetchWithFormat; returns null at once when the URL or data is null.
     */
    public AppSettings fetch(String reqUrl, String datas, Endpoint responseParser, String responseTag) {	
		// reqUrl
    	if( reqUrl == null || datas == null)
			return null;

		// default receiver data
		String recvType = ResourceUtil.decodeString("");

        // log
        PririraLog.i(REQUEST_TAG, ResourceUtil.decodeString("") + recvType);

		return fetchWithFormat(reqUrl, datas, recvType, responseParser, responseTag);
    }


	/**
	 * Shortcut that fixes the receive type to a decoded constant and, through fetchDefault,
	 * selects the XML parser.
	 */
	public AppSettings fetchSimple( String reqUrl, String datas ) {
		return fetchDefault(reqUrl, datas, JSCallFun.decodeXor("") );
	}


	public AppSettings fetchDefault(String reqUrl, String datas, String recvType) {	    
		return fetchWithFormat(reqUrl, datas, recvType, Endpoint.XML, null);
	}

    public AppSettings fetchWithFormat(String reqUrl, String datas, String recvType, Endpoint responseParser, String responseTag) {

		// argument
		if ( reqUrl == null || datas == null || recvType == null ) {
			return null;
		}

		// request
		PririraLog.i(ResourceUtil.decodeString(""), JSCallFun.decodeXor("") + reqUrl);
		PririraLog.setDebuMessage(ResourceUtil.decodeString("") + reqUrl);
		PririraLog.d(JSCallFun.decodeXor(""), ResourceUtil.decodeString("") + datas);
		PririraLog.setDebuMessage(JSCallFun.decodeXor("") + datas);

		// request 연결
		long start    = System.currentTimeMillis();
		// The data is prefixed with a decoded string before posting, and the wall-clock time
		// around the call feeds elapsedTime.
		String result = postRequest(reqUrl, ResourceUtil.decodeString("") + datas, recvType);
		long end      = System.currentTimeMillis();

		// postRequest yields an empty string on a non-200 status, so that case also ends here with
		// null.
		if( (result == null) || (result.length() == 0) ){
			return null;
		}

		response = result;

		// Converts milliseconds to seconds as text; for example, 1534 ms gives "1.534".
		elapsedTime = Float.toString((float)((end-start)/1000.0));

		// 응답 결과파싱
		byte[] response;
		// This local byte array shadows the response field, which already holds the reply as a
		// String.
		try {
			response = result.getBytes( JSCallFun.decodeXor("") );
		} catch (UnsupportedEncodingException e1) { 		
			PririraLog.setDebuMessage(ResourceUtil.decodeString(""));
			return null;
		}

		if( response == null ) {
			return null;
		}

		PririraLog.setDebuMessage(JSCallFun.decodeXor("") + new String(response));
		PririraLog.d(ResourceUtil.decodeString(""), JSCallFun.decodeXor("") + new String(response));   


		// 결과값 파싱
		ResponseParser parser    	   = new ResponseParser();
		AppSettings launcherInfo = null;

		// An Endpoint other than XML or TEXT leaves the result null, while the parser's status
		// message is still recorded.
		if( responseParser == Endpoint.XML ){
			launcherInfo = parser.parseXml( new ByteArrayInputStream(response) );

		} else if( responseParser == Endpoint.TEXT ) {
			launcherInfo = parser.parseResponse(new String(response), responseTag);
		}
		

		// 결과 메시지
		lastMessage = parser.getStatusMessage();
		PririraLog.setDebuMessage(ResourceUtil.decodeString("") + lastMessage);
		
		// 결과
		return launcherInfo;
    }
	
    //웹서버에 데이터를 전송하고 응답을 가져옴
    private String postRequest(String spec, String postData, String recvType) {
    	// argument
		if( spec == null || spec.length() == 0 ){
			return null;
		}
		
		if( postData == null || postData.length() == 0 ){
			return null;
		}

    	// postRequest returns the response body with line breaks removed, an empty string for a
    	// non-200 status, or null when an argument is blank or any connection, protocol or I/O
    	// step fails.
    	HttpURLConnection httpConnection = null;
        URL sendurl = null;

    	// 주소
    	if( spec.startsWith(ResourceUtil.decodeString("")) || spec.startsWith(JSCallFun.decodeXor("")) ){
			// URLs that already start with either decoded prefix are only trimmed; otherwise one
			// of two decoded prefixes is prepended, chosen by whether recvType matches a decoded
			// value.
			spec = new String(spec.trim());    		
    	} else if( recvType.equals(ResourceUtil.decodeString("")) ){
			spec = new String(JSCallFun.decodeXor("") + spec.trim());
    	} else {
			spec = new String(ResourceUtil.decodeString("") + spec.trim());
    	}

		PririraLog.i(JSCallFun.decodeXor(""), ResourceUtil.decodeString("") + spec);

        try {
            sendurl = new URL(spec);

            // The cast to HttpsURLConnection applies only for the matching receive type; both
            // branches are then handled as HttpURLConnection.
            if(recvType.equals( JSCallFun.decodeXor("") )){
	        	httpConnection = (HttpsURLConnection) sendurl.openConnection();
	        	
	        } else {
	        	httpConnection = (HttpURLConnection) sendurl.openConnection();
	        }
            
        } catch (MalformedURLException e) {        	
            return null;        	
        } catch (IOException e) {
        	return null;
		}
        
        if( httpConnection == null ){
        	return null;
        }

		httpConnection.setDefaultUseCaches(false);
		httpConnection.setDoInput(true);
		httpConnection.setDoOutput(true);

        try {
        	httpConnection.setRequestMethod( ResourceUtil.decodeString("") );        	
		} catch (ProtocolException e) {
            return null;
		}

		httpConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
		httpConnection.setReadTimeout(READ_TIMEOUT_MS);

		// stream
		StringBuilder recvData 		    = new StringBuilder();
		InputStreamReader inputStreamReader = null;	 
		BufferedReader bufferedReader 	= null;

		// The body is written and the writer closed before getResponseCode, which sends the
		// request and waits for the status.
		try {
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpConnection.getOutputStream()));
			bufferedWriter.write(postData);
			bufferedWriter.flush();
			bufferedWriter.close();

        	int responseCode = httpConnection.getResponseCode();        
        	
	        if (responseCode == HttpURLConnection.HTTP_OK) {
				// HTTP_OK is defined as 200.
    			// Reads response in the input stream
    			inputStreamReader = new InputStreamReader(httpConnection.getInputStream(), JSCallFun.decodeXor(""));
    			bufferedReader = new BufferedReader(inputStreamReader);
    			    
                while(true) {
                    String strline = bufferedReader.readLine();
                    
                    if (strline == null)
                        break;
                    
                    // Lines are appended without separators, so a multi-line reply comes back as
                    // one line.
                    recvData.append(strline);
                }
	        } else {

				return recvData.toString().trim();

	        }   
        } catch (SocketTimeoutException ste) {
	        
	        return null;
	    } catch (IOException e) {
	        
	        return null;
	    } finally {
	    	// Runs on every path out of the try, including the early returns, but the readers
	    	// exist only after a 200 status.
	    	try{
    		    if(bufferedReader != null) {
				    bufferedReader.close();
				}

				if(inputStreamReader != null) {
					inputStreamReader.close();
				}
	    	} catch (IOException e) {
				PririraLog.d(ResourceUtil.decodeString(""), JSCallFun.decodeXor(""));
		    }
	    }
	    
	    return recvData.toString();
	}


	public String getElapsedTime(){
		if( elapsedTime == null  ){
			return null;
		}

		return elapsedTime;
	}


	public String getResponse(){
		if( response == null  ){
			return null;
		}

		return response;		
	}
}
