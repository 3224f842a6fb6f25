/*
 * When the progress dialog is cancelled, drops the pending message 1 so that the handler shows no
 * network error for it later.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class CardChargeCancelListener implements DialogInterface.OnCancelListener {

	final CardChargeActivity activity;

	CardChargeCancelListener(CardChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.timeoutHandler.removeMessages(1);
	}

}
