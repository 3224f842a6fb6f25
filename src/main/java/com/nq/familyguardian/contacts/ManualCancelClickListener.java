package com.nq.familyguardian.contacts;

import android.view.View;

class ManualCancelClickListener implements View.OnClickListener {

	final AddManully manully;

	ManualCancelClickListener(AddManully manully) {
		this.manully = manully;
	}

	@Override
	public void onClick(View v) {
		// Result code 0 is Activity.RESULT_CANCELED, so the caller adds nothing.
		manully.setResult(0);
		manully.finish();
	}
}
