/*
 * Confirm button handler that delegates to the manual-entry screen's saveContact.
 */
package com.nq.familyguardian.contacts;

import android.view.View;

class ManualConfirmClickListener implements View.OnClickListener {

	final AddManully manully;

	ManualConfirmClickListener(AddManully manully) {
		this.manully = manully;
	}

	@Override
	public void onClick(View v) {
		manully.saveContact();
	}
}
