package app.launcher;

/**
 * One packet of the session as it arrives: a 9-byte header (the packet's total length, header included,
 * in decimal digits) and the payload received so far.
 */
public class PayloadBuffer {
	public static final int HEADER_LENGTH = 9;

	private byte[] data = new byte[0];
	private byte[] payload = new byte[0];

	/** The header bytes received so far (fewer than 9 while the header is cut short). */
	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	/** Bytes held: header and payload. */
	public int getLength() {
		return data.length + payload.length;
	}

	/** The payload length the header declares. */
	public int parseDeclaredLength() {
		int total = Integer.parseInt(new String(data, 0, HEADER_LENGTH).trim());
		return Math.max(total - HEADER_LENGTH, 0);
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}

	/** Bytes still missing: of the header while it is cut short, else of the payload. */
	public int getDelta() {
		if (data.length < HEADER_LENGTH) {
			return HEADER_LENGTH - data.length;
		}
		return parseDeclaredLength() - payload.length;
	}
}
