package app.launcher;

import android.content.Intent;
import android.os.Bundle;

public class IntentParams {
	
	private static final String KEY_ACTION = ParamStrings.decode("");
	private static final String VALUE_ACTION = CallNotice.decode("");
	private static final String KEY_ENTRY = ParamStrings.decode("");
	private static final String VALUE_LINK = CallNotice.decode("");
	private static final String KEY_SESSION = ParamStrings.decode("");
	private static final String VALUE_TOKEN = CallNotice.decode("");
	private static final String KEY_CALLBACK = ParamStrings.decode("");
	private static final String VALUE_CONTENT = CallNotice.decode("");
	private static final String KEY_CAMPAIGN = ParamStrings.decode("");
	private static final String VALUE_MODE = CallNotice.decode("");
	private static final String KEY_ENDPOINT = ParamStrings.decode("");
	private static final String VALUE_RETURN = CallNotice.decode("");
	private static final String KEY_SOURCE = ParamStrings.decode("");
	final static private  String[] VALID_ACTIONS = { CallNotice.decode(""), ParamStrings.decode(""), CallNotice.decode(""), ParamStrings.decode(""), CallNotice.decode("") };
	
	private Intent intent = null;
	private String clientId = null;
	private String sessionId = null;
	private String token = null;
	private String callbackUrl = null;
	private String action = null;
	private String entryId = null;
	private String contentId = null;
	private String campaignId = null;
	private String mode = null;
	private String target = null;
	private String returnUrl = null;
	private String source = null;
	private String fallbackUrl = null;



	public LaunchMode parseIntent(){ 
    	if( intent == null) return LaunchMode.MISSING_PARAMS; 

		Bundle  bundle = intent.getExtras();
		if (bundle == null) return LaunchMode.MISSING_PARAMS;

    	this.action = bundle.getString(ParamStrings.decode(""));
    	
    	if(this.action == null) return LaunchMode.NOT_LAUNCH_ACTION;
      	if(!this.action.equalsIgnoreCase(CallNotice.decode(""))) return LaunchMode.NOT_LAUNCH_ACTION;

      	this.entryId = bundle.getString(ParamStrings.decode(""));
      	 
      	if(!isValidAction(this.entryId)) return  LaunchMode.INVALID_ENTRY;

          this.clientId = bundle.getString(CallNotice.decode(""));
          this.sessionId = bundle.getString(ParamStrings.decode(""));
          this.token = bundle.getString(CallNotice.decode(""));
          this.callbackUrl = bundle.getString(ParamStrings.decode(""));
          this.contentId= bundle.getString(CallNotice.decode(""));
          this.campaignId = bundle.getString(ParamStrings.decode(""));
          this.mode = bundle.getString(CallNotice.decode(""));
          this.target = bundle.getString(ParamStrings.decode(""));
          this.returnUrl = bundle.getString(CallNotice.decode(""));
          this.source = bundle.getString(ParamStrings.decode(""));
          this.fallbackUrl = bundle.getString(CallNotice.decode(""));
          if(StringUtil.isBlank(this.fallbackUrl))
        	  this.fallbackUrl = ParamStrings.decode("");
        	  
          if((clientId == null) || (sessionId == null)
                  || (token == null) || (callbackUrl == null)){             
        	  return LaunchMode.MISSING_PARAMS;
          }
      	
      	return LaunchMode.VALID;
    }
    
    private boolean isValidAction(String p_action){
  	  if(p_action == null) return false;
  	  
  	  for(int i=0; i< VALID_ACTIONS.length; i++){
  		  if(VALID_ACTIONS[i].equalsIgnoreCase(p_action)) return true;
  	  }
  	  return false;
    }
    

	public String getCampaignId() {
		return campaignId;
	}

	public IntentParams(Intent intent) {
		super();
		this.intent = intent;
	}


	@Override
	public String toString(){
    	StringBuffer buf = new StringBuffer();
    	buf.append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(action);
    	buf.append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(getClientId());
       	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(getSessionId());
       	buf.append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(getToken());
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(getCallbackUrl());
       	buf.append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(entryId);
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(contentId);
       	buf.append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(campaignId);
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(mode);  	
    	buf.append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(target);
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(returnUrl);
       	buf.append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(source);
    	buf.append(ParamStrings.decode("")).append(CallNotice.decode(""));
    	buf.append(ParamStrings.decode("")).append(fallbackUrl);

    	return buf.toString();
    }

	public String getMode() {
		return mode;
	}

	public boolean isTestMode(){
		if (StringUtil.isBlank(mode)) return false;
		if(mode.equalsIgnoreCase(CallNotice.decode(""))) return true;
		
		return false;
	}
	
	public String getSource() {
		return source;
	}



	public void setSource(String source) {
		this.source = source;
	}



	public String getTarget() {
		return target;
	}



	public String getFallbackUrl() {
		return fallbackUrl;
	}



	public void setFallbackUrl(String fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}



	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}



	public String getContentId() {
		return contentId;
	}



	public void setContentId(String contentId) {
		this.contentId = contentId;
	}



	public String getClientId() {
		return clientId;
	}


	public String getSessionId() {
		return sessionId;
	}


	public String getToken() {
		return token;
	}


	public String getCallbackUrl() {
		return callbackUrl;
	}


	public String getReturnUrl() {
		return returnUrl;
	}


	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

}
