/*
 * Finishes the activity that owns the submit listener once a request ends, whether it fails or
 * succeeds, first closing its progress dialog if it is still showing. The result codes and values
 * are not read.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.request.RequestCallback;

class DismissFinishCallback implements RequestCallback {

	final SubmitClickListener outer;

	DismissFinishCallback(SubmitClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onError(int errorCode) {
		if (this.outer.owner.progressDialog != null && this.outer.owner.progressDialog.isShowing()) {
			this.outer.owner.progressDialog.dismiss();
		}

		this.outer.owner.finish();
	}

	@Override
	public void onResult(int resultCode, ContentValues values) {
		if (this.outer.owner.progressDialog != null && this.outer.owner.progressDialog.isShowing()) {
			this.outer.owner.progressDialog.dismiss();
		}

		this.outer.owner.finish();
	}
}
