/*
 * The yes button clears the stored parent numbers, sets the first-run and agreement flags, calls
 * acceptCoppa, opens the parental control screen and logs an event. The privacy link opens the
 * privacy screen; other views are ignored.
 */
package com.nq.familyguardian;

import android.view.View;

import com.nq.familyguardian.common.PcLogger;

class CopaClickListener implements View.OnClickListener {

	final CopaActivity activity;

	CopaClickListener(CopaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.button_yes) {
			activity.clearParentNumbers();
			AppSettings.saveParentControlFirst(activity.context, false);
			AppSettings.saveCoppaAgree(activity.context, true);
			activity.acceptCoppa();
			activity.startActivity(ParentControlActivity.createIntent(activity.context));
			PcLogger.logSimple("1109");
		} else if (viewId == R.id.viewprivacy) {
			activity.startActivity(Privacy.newIntent(activity.context));
		}
	}
}
