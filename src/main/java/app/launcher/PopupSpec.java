package app.launcher;

import android.content.Intent;

/**
 * A launch: its service code and the launch message it came with.
 */
public class PopupSpec {
	private int code;
	private Intent data;

	public PopupSpec() {
	}

	public PopupSpec(int code, Intent data) {
		this.code = code;
		this.data = data;
	}

	/** Sets the service code from its text; text that is no number is no service (0). */
	public void setCode(String code) {
		try {
			this.code = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			this.code = 0;
		}
	}

	public int getCode() {
		return code;
	}

	public void setData(Intent data) {
		this.data = data;
	}

	public Intent getData() {
		return data;
	}
}
