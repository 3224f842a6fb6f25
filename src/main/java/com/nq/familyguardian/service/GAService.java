package com.nq.familyguardian.service;

import android.app.IntentService;
import android.content.Intent;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.Logger;

/**
 * Reports the install to analytics (extra ga_extra_install, from CustomAnalyticsReceiver) with the
 * Google Play referrer kept in pc_gp_referrer. Analytics is a stand-in: the event is logged.
 */
public class GAService extends IntentService {

	public GAService() {
		super("GAService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.hasExtra("ga_extra_install")) {
			Logger.logInfo("GAService", "install event, referrer " + AppSettings.getGpReferrer(this));
		}
	}
}
