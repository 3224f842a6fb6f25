package com.nq.familyguardian.sitefilter;

import android.os.Message;

class AppLoadRunnable implements Runnable {
	final AppBrowserListActivity activity;

	AppLoadRunnable(AppBrowserListActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		AppListManager listM = new AppListManager(activity.context);
		// clear() empties the old map object itself, so any other holder of it sees it empty.
		activity.groupMap.clear();
		activity.groupMap = listM.loadGroupedApps();
		Message msg = new Message();
		msg.what = 1;
		activity.uiHandler.sendMessage(msg);
	}
}
