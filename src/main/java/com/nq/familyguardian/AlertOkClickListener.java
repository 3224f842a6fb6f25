/*
 * Closes the given alert dialog, then finishes the activity that owns it, when the attached view
 * is clicked.
 */
package com.nq.familyguardian;

import android.app.AlertDialog;
import android.view.View;

class AlertOkClickListener implements View.OnClickListener {

	final ParentControlActivity activity;

	final AlertDialog dialog;

	AlertOkClickListener(ParentControlActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		this.activity.finish();
	}
}
