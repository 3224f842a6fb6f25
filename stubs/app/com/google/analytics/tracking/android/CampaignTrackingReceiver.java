/*
 * Stand-in for Google Analytics v2's CampaignTrackingReceiver (an analytics service, not
 * rebuilt). The app hands it the install-referrer broadcast; the stand-in keeps the campaign
 * string where the rest of the stand-in (ac) can read it, and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

	static String campaign;

	@Override
	public void onReceive(Context context, Intent intent) {
		campaign = intent.getStringExtra("referrer");
	}
}
