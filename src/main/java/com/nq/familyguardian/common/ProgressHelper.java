/*
 * Wraps one ProgressTextDialog, created with the given maximum, and forwards each call to it.
 */
package com.nq.familyguardian.common;

import android.app.Dialog;
import android.content.Context;

/**
 * A determinate progress dialog with show/dismiss helpers, for WaitingActivity's download.
 */
public class ProgressHelper {
	private final ProgressTextDialog dialog;

	public ProgressHelper(Context context, int max) {
		dialog = new ProgressTextDialog(context, max);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		// Checked first, so calling this on a dialog that is already closed does nothing.
		if (dialog.isShowing())
			dialog.dismiss();
	}

	public void setProgress(int progress) {
		// Measured against the maximum passed to the constructor.
		dialog.setProgress(progress);
	}

	public void setMessage(String message) {
		dialog.setMessage(message);
	}
}
