/*
 * A horizontal, non-cancelable progress bar whose maximum is fixed when it is built; callers then
 * set title, message and bar position together through update, and progress is counted against
 * that maximum.
 */
package com.nq.familyguardian.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Determinate download dialog of a ProgDlgActivity: the title shows the percentage, the message
 * "done/total".
 */
public class ProgressTextDialog extends ProgressDialog {

	public ProgressTextDialog(Context context, int max) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setIndeterminate(false);
		setCancelable(false);
		setMax(max);
	}

	public void update(String title, String content, int progress) {
		setTitle(title);
		setMessage(content);
		setProgress(progress);
	}
}
