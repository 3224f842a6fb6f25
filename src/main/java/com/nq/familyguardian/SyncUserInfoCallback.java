/*
 * Handles the reply to a user info sync by closing the progress dialog and dropping the pending
 * message 1. If the activity still needs activation, it records card success and leaves. A result
 * opens the parental control guide on first use or the parent home otherwise. An error always
 * opens the guide. When no activation is needed, an error posts 2 (network error) and a result
 * posts 4 (expiry text).
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.request.RequestCallback;

class SyncUserInfoCallback implements RequestCallback {

	final CardChargeActivity activity;

	SyncUserInfoCallback(CardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode) {
		if (this.activity.cardProgressDialog != null) {
			boolean showing;
			if (this.activity.cardProgressDialog.isShowing()) {
				showing = true;
			} else {
				showing = false;
			}

			if (showing) {
				this.activity.cardProgressDialog.dismiss();
			}
		}

		this.activity.timeoutHandler.removeMessages(1);
		// Even a failed sync goes on to the guide here, because the choice rests on
		// needsActivation alone and not on the response.
		if (this.activity.needsActivation()) {
			LogFileUtil.writeLog(this.activity, "sync user info success,now user memberState=true!");
			AppSettings.saveCardSuccess(this.activity.context, true);
			this.activity.startActivity(ParentControlGuideDeclare.createIntent(this.activity.context));
			this.activity.finish();
		} else {
			this.activity.timeoutHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onResult(int resultCode, ContentValues values) {
		if (this.activity.cardProgressDialog != null) {
			boolean showing;
			if (this.activity.cardProgressDialog.isShowing()) {
				showing = true;
			} else {
				showing = false;
			}

			if (showing) {
				this.activity.cardProgressDialog.dismiss();
			}
		}

		this.activity.timeoutHandler.removeMessages(1);
		if (this.activity.needsActivation()) {
			LogFileUtil.writeLog(this.activity, "sync user info success,now user memberState=true!");
			AppSettings.saveCardSuccess(this.activity.context, true);
			if (AppSettings.isParentControlFirst(this.activity.context)) {
				this.activity.startActivity(ParentControlGuideDeclare.createIntent(this.activity.context));
			} else {
				this.activity.startActivity(ParentHomeActivity.createIntent(this.activity.context));
			}

			this.activity.finish();
		} else {
			this.activity.timeoutHandler.sendEmptyMessage(4);
		}
	}
}
