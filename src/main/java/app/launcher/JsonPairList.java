package app.launcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPairList {
		
	private static final String firstKeyName = KeyStrings.decode("");	
	private static final String secondKeyName = FieldStrings.decode("");

	private JSONArray items = null;
	private int count = 0;

	private String[] firstValues = null;
	private String[] secondValues = null; 
	
	public JsonPairList(String p_json_str){
		if ( StringUtil.isBlank(p_json_str) ) return;  // empty data
		
		try {
			items = new JSONArray(p_json_str);
			parseItems();
		
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		} 	

	}


	public int size(){ return count;}
	
	public String getFirstValue(int i){
		if(firstValues == null ) return null;
		return firstValues[i];	
	}
	public String getSecondValue(int i){
		if(secondValues == null ) return null;
		return secondValues[i];	
	}

	
	private boolean parseItems(){
		if(items == null) return false;
		count = items.length();
		
		firstValues = new String[count];
		secondValues = new String[count];
		
		for (int i = 0; i < count; i++) {
		    try {
		    	JSONObject jo =items.getJSONObject(i);
		    	firstValues[i] = getStringOrNull(jo, KeyStrings.decode(""));
		    	secondValues[i] = getStringOrNull(jo, FieldStrings.decode(""));
			} catch (JSONException e) {
			}
		}	
		
		return true;

	}	
 
	private String getStringOrNull(JSONObject jo, String p_name){
		if(jo == null) return null;
		if( !jo.has(p_name)) return null;
	
		try {
			return jo.getString(p_name);
		} catch (JSONException e) {
			return null;
		}
}
}
