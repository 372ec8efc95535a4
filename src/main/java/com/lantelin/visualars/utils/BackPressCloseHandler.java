package com.lantelin.visualars.utils;

import android.app.Activity;

/**
 * Back-press handling of an activity; MainActivity asks for its quit confirmation itself.
 */
public class BackPressCloseHandler {
	private final Activity activity;

	public BackPressCloseHandler(Activity activity) {
		this.activity = activity;
	}
}
