package com.lantelin.visualars.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar showing how far the web page has loaded.
 */
public class HorizontalProgressBar extends ProgressBar {

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
