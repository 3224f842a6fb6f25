/*
 * Closes the result dialog. If the dialog was built as a confirmed result and the activity still
 * needs activation, it records card success, opens the parental control guide on first use or the
 * parent home otherwise, and then finishes.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class CardChargeDialogClickListener implements DialogInterface.OnClickListener {

	final CardChargeActivity activity;

	final boolean confirmed;

	CardChargeDialogClickListener(CardChargeActivity activity, boolean confirmed) {
		this.activity = activity;
		this.confirmed = confirmed;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (confirmed && activity.needsActivation()) {
			AppSettings.saveCardSuccess(activity.context, true);
			if (AppSettings.isParentControlFirst(activity.context)) {
				activity.startActivity(ParentControlGuideDeclare.createIntent(activity.context)); // 跳转到家长控制
			} else {
				activity.startActivity(ParentHomeActivity.createIntent(activity.context));
			}
			activity.finish();
		}
	}

}
