/*
 * Keeps the stored channel id in step with the one CommonUtils reports. For channel 1979 only, it
 * saves an install referrer and passes it on to Google Analytics campaign tracking and GAService.
 */
package com.nq.familyguardian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.service.GAService;

public class CustomAnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		String pid = AppSettings.getChannelId(context);

		// The freshly read channel id wins over the saved one and replaces it when the two differ.
		String channelId = CommonUtils.getChannelId((ContextWrapper)context.getApplicationContext());
		if(!pid.equals(channelId)){
			AppSettings.saveChannelId(context, channelId);
			pid = channelId;
		}
		Logger.logDebug("CustomReceiver","PID = " + pid);

		if (pid.equalsIgnoreCase("1979")) {
			if (intent.hasExtra("referrer")) {
				String referrer = intent.getStringExtra("referrer");
				AppSettings.saveGpReferrer(context, referrer);

				Logger.logWarning("test", "referrer:"+referrer);
				Logger.logWarning("test", "acCode:"+CommonUtils.handleCardChargeReferrer(context,referrer));

				// The same intent goes to the library's campaign receiver after the referrer is
				// saved, and then GAService is started with the ga_extra_install extra.
				CampaignTrackingReceiver ctReceiver = new CampaignTrackingReceiver();
				ctReceiver.onReceive(context,intent);

				Intent sendInstall = new Intent(context,GAService.class);
				sendInstall.putExtra("ga_extra_install","");
				context.startService(sendInstall);
			}else{
				Logger.logDebug("CustomReceiver","referrer is null");
			}
		}

	}
}
