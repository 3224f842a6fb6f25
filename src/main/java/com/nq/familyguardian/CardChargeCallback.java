/*
 * Handles the reply to a card charge request by closing the progress dialog, dropping the pending
 * message 1 on the activity's handler and posting a code that picks the dialog to show. When
 * IsCardChargeSuccess is "Y", it posts 5 with arg1 1 if a server message is present, and 6
 * otherwise. Any other value posts 5 with arg1 0 if a message is present, and 3 otherwise. An
 * error posts 2.
 */
package com.nq.familyguardian;

import android.content.ContentValues;
import android.os.Message;

import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.request.RequestCallback;

class CardChargeCallback implements RequestCallback {

	final CardChargeActivity activity;

	CardChargeCallback(CardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int errorCode) {
		LogFileUtil.writeLog(this.activity, "doCardCharge fail!");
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

		// Removing message 1 first keeps the handler from also reporting its own network error for
		// this request.
		this.activity.timeoutHandler.removeMessages(1);
		this.activity.timeoutHandler.sendEmptyMessage(2);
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
		// With null values or no IsCardChargeSuccess key, nothing is posted and no result dialog
		// appears.
		if (values != null && values.containsKey("IsCardChargeSuccess")) {
			Message message;
			if ("Y".equals(values.getAsString("IsCardChargeSuccess"))) {
				LogFileUtil.writeLog(this.activity, "doCardCharge success,now user memberState=true!");
				if (values.containsKey("Message")) {
					String serverMessage = values.getAsString("Message");
					message = this.activity.timeoutHandler.obtainMessage(5);
					message.obj = serverMessage;
					message.arg1 = 1;
					this.activity.timeoutHandler.sendMessage(message);
				} else {
					this.activity.timeoutHandler.sendEmptyMessage(6);
				}
			} else {
				LogFileUtil.writeLog(this.activity, "doCardCharge fail!");
				if (values.containsKey("Message")) {
					String serverMessage = values.getAsString("Message");
					LogFileUtil.writeLog(this.activity, "doCardCharge fail,serverMsg=" + serverMessage);
					message = this.activity.timeoutHandler.obtainMessage(5);
					message.obj = serverMessage;
					message.arg1 = 0;
					this.activity.timeoutHandler.sendMessage(message);
				} else {
					this.activity.timeoutHandler.sendEmptyMessage(3);
				}
			}
		}

	}
}
