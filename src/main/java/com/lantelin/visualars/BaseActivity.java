/*
 * Base activity with helpers shared by subclasses: starting and finishing activities, one-button
 * and two-button alert dialogs, a short toast, and showing or hiding the soft keyboard for a view.
 * The modal, push and fade variants of starting and finishing all come down to plain startActivity
 * and finish. Only animActivityForResult applies a transition.
 */
package com.lantelin.visualars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void modalActivity(Intent intent) {
		startActivity(intent);
	}
	
	public void pushActivity(Intent intent) {
		startActivity(intent);
	}

	public void fadeActivity(Intent intent) {
		startActivity(intent);
	}

	public void modalFinish() {
		super.finish();
	}

	public void pushFinish() {
		super.finish();
	}

	public void fadeFinish() {
		super.finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The soft flag is not read, so this behaves exactly like finish().
	 */
	public void finish(boolean soft) {
		super.finish();
	}

	public void animActivityForResult(Intent intent, int reqNum, int enterAnim, int outAnim) {
		startActivityForResult(intent, reqNum);
		// overridePendingTransition applies to the transition just started, so it has to follow
		// startActivityForResult immediately.
		overridePendingTransition(enterAnim, outAnim);
		
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showDialog(String message, DialogInterface.OnClickListener onClick) {
		// Any exception while building or showing the dialog is printed and swallowed, and onClick
		// is then never invoked. The dialog cannot be cancelled, so its button is the only way to
		// close it.
		try {
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("확인", onClick)
					.create()
					.show();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void showConfirmDialog(String title, String message, String okTxt, String cancelTxt, DialogInterface.OnClickListener onOkClick, DialogInterface.OnClickListener onCancelClick) {
		new AlertDialog.Builder(this)
					.setTitle(title)
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(okTxt, onOkClick)
					.setNegativeButton(cancelTxt, onCancelClick)
					.create()
					.show();
	}

	public void showKeyboard(final View view)
	{
		// Posting runs the focus request and showSoftInput later on the UI thread, not during this
		// call.
		view.post(new Runnable() {
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, 0);
			} });

	 }

	public void clearFocusKeyboard(View view)
	{
		// Does nothing unless the view holds focus. Hiding uses the view's window token.
		if(view.isFocused())
		{
			Rect outR = new Rect();
			view.getGlobalVisibleRect(outR);

			view.clearFocus();

			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

}
