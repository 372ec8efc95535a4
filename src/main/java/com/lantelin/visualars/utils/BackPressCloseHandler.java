package com.lantelin.visualars.utils;

import android.app.Activity;

/**
 * Closes an activity on a back press that the activity has no other use for; MainActivity asks for
 * its quit confirmation itself on the first page.
 */
public class BackPressCloseHandler {
	private final Activity activity;

	public BackPressCloseHandler(Activity activity) {
		this.activity = activity;
	}

	public void onBackPressed() {
		activity.finish();
	}
}
