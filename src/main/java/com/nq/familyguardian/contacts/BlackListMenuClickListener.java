/*
 * Handles the add-source menu: each known button starts a picker screen for a result with request
 * code 99, then dismisses the activity's dialog. Sources are call log, SMS, contact search and
 * manual entry; any other view id does nothing.
 */
package com.nq.familyguardian.contacts;

import android.content.Intent;
import android.view.View;

import com.nq.familyguardian.R;

class BlackListMenuClickListener implements View.OnClickListener {

	final BlackListActivity activity;

	BlackListMenuClickListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.callLog:
				// All four pickers share request code 99, so the result handler cannot tell them
				// apart by code.
				activity.startActivityForResult(new Intent(activity, GetCallRecords.class), 99);
				activity.dialog.dismiss();
				break;
			case R.id.sms:
				activity.startActivityForResult(new Intent(activity, GetSmsRecords.class), 99);
				activity.dialog.dismiss();
				break;
			case R.id.contract:
				activity.startActivityForResult(new Intent(activity, AddContractBySearchBar.class), 99);
				activity.dialog.dismiss();
				break;
			case R.id.manual:
				activity.startActivityForResult(new Intent(activity, AddManully.class), 99);
				activity.dialog.dismiss();
				break;
		}
	}
}
