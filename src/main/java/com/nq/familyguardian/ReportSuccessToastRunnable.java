/*
 * Shows the short report-success toast on the activity of the report callback that posts it with
 * runOnUiThread.
 */
package com.nq.familyguardian;

import android.widget.Toast;

class ReportSuccessToastRunnable implements Runnable {

	final ReportCallback owner;

	ReportSuccessToastRunnable(ReportCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(this.owner.activity, R.string.pc_reprot_success,
				Toast.LENGTH_SHORT).show();
	}
}
