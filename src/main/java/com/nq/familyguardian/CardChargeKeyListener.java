/*
 * Lets the back key abort a running charge request: it drops the pending message 1, closes the
 * progress dialog, cancels the task and removes it from the request manager. Other keys return
 * false so the dialog handles them as usual.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nq.familyguardian.request.RequestManager;

class CardChargeKeyListener implements DialogInterface.OnKeyListener {

	final CardChargeActivity activity;

	CardChargeKeyListener(CardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.activity.timeoutHandler.removeMessages(1);
			this.activity.cardProgressDialog.dismiss();
			if (this.activity.activationTask != null) {
				this.activity.activationTask.cancel();
			}
			RequestManager.getInstance(this.activity.context).removeRequest(this.activity.activationTask);
		} else {
			handled = false;
		}

		return handled;
	}

}
