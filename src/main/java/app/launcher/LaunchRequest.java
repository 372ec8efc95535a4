package app.launcher;

import android.content.Context;

/**
 * A notice of the visual voice session (category and message), sent to the server by LaunchRunner.
 */
public class LaunchRequest {
	private final Context context;
	private String category;
	private String message;

	public LaunchRequest(Context context) {
		this.context = context;
	}

	public LaunchRequest(Context context, String category, String message) {
		this.context = context;
		this.category = category;
		this.message = message;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
