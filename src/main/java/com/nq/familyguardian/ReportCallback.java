/*
 * Reports the outcome of a report request with a short toast, one for success and one for failure.
 * Both are posted to the activity's UI thread, where the toasts are shown.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.request.RequestCallback;

class ReportCallback implements RequestCallback {

	final ParentControlActivity activity;

	ReportCallback(ParentControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorcode) {
		this.activity.runOnUiThread(new ReportFailToastRunnable(this));
	}

	@Override
	public void onResult(int resultcode, ContentValues data) {
		this.activity.runOnUiThread(new ReportSuccessToastRunnable(this));
	}

}
