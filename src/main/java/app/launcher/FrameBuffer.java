/*
 * Holds one server response as header and body byte arrays, where the body's text carries a
 * decimal length. setBody must run before setHeader, because setHeader parses that length from the
 * body and derives the total and remaining byte counts from it.
 */
package app.launcher;

import com.pririra.util.PririraLog;

// 서버로 부터 응답값을 저장 하는 클래스
public class FrameBuffer {
	private final static String TAG = ConfigHolder.decode("");

	private byte[] body    = null;
	
	private int bodyLength;


	private byte[] header = null;
	private int totalLength;
	private int remainingLength;
	
	public byte[] getBody() {
		return body;
	}
	
	public byte[] getHeader() {
		return header;
	}
	
	public int getRemainingLength() {
		return remainingLength;
	}
	
	public void setTotalLength( int length ) {
		this.totalLength = length;
	}
	
	
	/**
	 * Strips a decoded pattern from the body text, parses the rest as an int and subtracts
	 * PayloadBuffer.HEADER_LENGTH; a body that is not numeric throws NumberFormatException.
	 */
	public int parseTotalLength() {
		int total = Integer.parseInt( new String(body).replaceAll( ConfigHolder.decode(""), "" ) );
		int length    = total - PayloadBuffer.HEADER_LENGTH;

		PririraLog.d(CountDownTimer2.decodeString(""), ConfigHolder.decode("") + total + CountDownTimer2.decodeString("") + length);

		return length;
	}


	public void setHeader(byte[] header)  {
		this.header       = header;
		this.totalLength  = parseTotalLength();
		// For example, a parsed length of 500 with a 100-byte header leaves 400 remaining.
		this.remainingLength = totalLength - header.length;

		PririraLog.d(CountDownTimer2.decodeString(""), ConfigHolder.decode("") + totalLength + CountDownTimer2.decodeString("") + header.length + ConfigHolder.decode("") + remainingLength);
	}
	
	
	public void setBody( byte[] body ) {
		this.body       = body;
		this.bodyLength = this.body.length;
	}
	
	
	public int getBodyLength() {
		return bodyLength;
	}
}
