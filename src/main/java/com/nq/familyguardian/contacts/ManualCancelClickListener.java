/*
 * Cancel button handler that closes the manual-entry screen with RESULT_CANCELED.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.view.View;

class ManualCancelClickListener implements View.OnClickListener {

	final AddManully manully;

	ManualCancelClickListener(AddManully manully) {
		this.manully = manully;
	}

	@Override
	public void onClick(View v) {
		// The caller adds nothing.
		manully.setResult(Activity.RESULT_CANCELED);
		manully.finish();
	}
}
