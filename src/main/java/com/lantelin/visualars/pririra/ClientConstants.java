package com.lantelin.visualars.pririra;

/**
 * Identifiers are mutable statics, read when RegistrationIntentService is created.
 */
public class ClientConstants {
	
	/** 콜게이트에서 제공하는 아이디 **/
	public static String pririraLauncerID= "YOUR_PRIRIRA_LAUNCHER_ID";

	/** FCM, GCM 발급받은 SenderID 설정 **/
	public static String pririraSenderID = "YOUR_FCM_SENDER_ID";
}
