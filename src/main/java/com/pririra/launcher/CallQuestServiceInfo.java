package com.pririra.launcher;

import com.pririra.util.RootingChecker;

import app.launcher.CarrierInfoTask;

/**
 * CallQuest 서비스 코드 + 서비스 문자열(부가정보) 클래스
 */
public class CallQuestServiceInfo {
	//VDL+AP
	public final static int CQSERVICE_CODE_VDL_AP = 1000;
	public final static int CQSERVICE_CODE_IPP = 2000;
	public final static int CQSERVICE_CODE_IPE = 3000;
	public final static int CQSERVICE_CODE_VV = 4000;
	public final static int CQSERVICE_CODE_WV = 5000;

	/**
	 * 서비스 코드
	 */
	private int serviceCode;
	/**
	 * 서비스 코드별 부가 정보를 담은 문자열
	 */
	private String serviceString;

	public void setServiceCode(int serviceCode) {
		this.serviceCode = serviceCode;

		if(serviceCode == CQSERVICE_CODE_VDL_AP)
			serviceString = RootingChecker.xorDecode("");
		else if(serviceCode == CQSERVICE_CODE_IPP)
			serviceString = CarrierInfoTask.decodeString("");
		else if(serviceCode == CQSERVICE_CODE_IPE)
			serviceString = RootingChecker.xorDecode("");
		else if (serviceCode == CQSERVICE_CODE_VV)
			serviceString = CarrierInfoTask.decodeString("");
		else if(serviceCode == CQSERVICE_CODE_WV)
			serviceString = RootingChecker.xorDecode("");
	}
	public int getServiceCode() {
		return serviceCode;
	}
	public String getServiceString() {
		return serviceString;
	}

	public static String xorDecode(String encoded) {
		int length = encoded.length();
		char[] decoded = new char[length];
		int index = length - 1;
		// 뒤에서부터 두 글자씩 서로 다른 값으로 XOR 하여 복원한다
		while (index >= 0) {
			char current = encoded.charAt(index);
			int next = index - 1;
			decoded[index] = (char) (current ^ 0x70);
			if (next < 0)
				break;
			index = next - 1;
			decoded[next] = (char) (encoded.charAt(next) ^ 0x33);
		}
		return new String(decoded);
	}

}
