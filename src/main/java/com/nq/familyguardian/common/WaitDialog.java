/*
 * A cancelable, indeterminate spinner made through create. When the user cancels it, its
 * CancelListener posts MSG_CANCEL to the handler it was given, so the owner reacts on that
 * handler's thread rather than inside the dialog callback.
 */
package com.nq.familyguardian.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Indeterminate wait dialog of a ProgDlgActivity. Cancelling it sends message 2
 * (ProgDlgHandler.MSG_CANCEL) to the given handler.
 */
public class WaitDialog extends ProgressDialog {

	WaitDialog(Activity activity) {
		super(activity);
	}

	public static WaitDialog create(Activity activity, String message, Handler handler) {
		WaitDialog dialog = new WaitDialog(activity);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new CancelListener(handler));
		return dialog;
	}

	static class CancelListener implements DialogInterface.OnCancelListener {
		final Handler handler;

		CancelListener(Handler handler) {
			this.handler = handler;
		}

		public void onCancel(DialogInterface dialog) {
			handler.sendEmptyMessage(ProgDlgHandler.MSG_CANCEL);
		}
	}
}
