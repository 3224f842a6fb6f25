/*
 * Smoothly scrolls the activity's scroll view down to the time limit section, leaving 3 pixels of
 * space above that section's top edge.
 */
package com.nq.familyguardian;

import android.view.View;

class ScrollToTimeLimitRunnable implements Runnable {

	final ParentControlActivity activity;

	ScrollToTimeLimitRunnable(ParentControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View timeLimit = activity.findViewById(R.id.time_limit_setting_LL);
		activity.scrollView.smoothScrollTo(0, timeLimit.getTop() - 3);
	}

}
