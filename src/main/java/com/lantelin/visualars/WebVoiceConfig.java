/*
 * Holds the web base address and main number in static fields, then builds VARS_MAIN, a format
 * taking main number and phone.
 */
package com.lantelin.visualars;

public class WebVoiceConfig {
	public static String WEB_URL;
	public static String MAIN_NUMBER;
	public static final String VARS_MAIN;
	
	static{
		if("production".equals("develop")){
			WEB_URL = "https://vars.example";
			MAIN_NUMBER = "15000000";
		}else{
			WEB_URL = "https://vars.example";
			MAIN_NUMBER = "15000000";
		}
		
		VARS_MAIN = WEB_URL+"/main.do?mainNumber=%s&phone=%s";
	}
	
}
