/*
 * Turns numbered messages from the charge callbacks into dialogs on the activity. Codes 1 and 2
 * show the network error, 3 the activation error, 4 the expiry text, 5 the server's own text and 6
 * the success string.
 */
package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

class CardChargeHandler extends Handler {

	final CardChargeActivity activity;

	CardChargeHandler(CardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		boolean success = false;
		boolean showSuccess;
		if (message.what == 1) {
			// Message 1 acts only while the progress dialog is still up; once a reply or the back
			// key has dismissed it, the message does nothing.
			if (this.activity.cardProgressDialog != null && this.activity.cardProgressDialog.isShowing() && this.activity != null) {
				this.activity.cardProgressDialog.dismiss();
				this.activity.showDialog(this.activity.getString(R.string.pc_network_error), false);
				return;
			}
		} else if (message.what == 2) {
			this.activity.showDialog(this.activity.getString(R.string.pc_network_error), false);
		} else if (message.what == 3) {
			this.activity.showDialog(this.activity.getString(R.string.pc_ac_error), false);
		} else if (message.what == 4) {
			this.activity.showDialog(this.activity.getString(R.string.pc_account_expired), false);
		} else if (message.what == 5) {
			final String obj = (String) message.obj;
			final int arg1 = message.arg1;
			
			final CardChargeActivity chargeActivity = this.activity;
			
			showSuccess = success;
			// Any nonzero arg1 marks the server text as a success, so the callback's arg1 of 1
			// shows it as a confirmed result and 0 shows it as a failure.
			if (arg1 != 0) {
				showSuccess = true;
			}

			chargeActivity.showDialog(obj, showSuccess);
		} else if (message.what == 6) {
			final String okString = this.activity.getString(R.string.pc_ac_ok);
			final CardChargeActivity chargeActivity = this.activity;
			
			showSuccess = true;
			chargeActivity.showDialog(okString, showSuccess);
		}

	}
}
