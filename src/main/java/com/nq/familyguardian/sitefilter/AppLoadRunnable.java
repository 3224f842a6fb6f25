/*
 * Rebuilds the activity's groupMap from AppListManager.loadGroupedApps, then sends a message with
 * what set to 1 to the activity's uiHandler.
 */
package com.nq.familyguardian.sitefilter;

import android.os.Message;

class AppLoadRunnable implements Runnable {
	final AppBrowserListActivity activity;

	AppLoadRunnable(AppBrowserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppListManager manager = new AppListManager(activity.context);
		activity.groupMap.clear();
		activity.groupMap = manager.loadGroupedApps();
		Message msg = new Message();
		msg.what = 1;
		activity.uiHandler.sendMessage(msg);
	}
}
