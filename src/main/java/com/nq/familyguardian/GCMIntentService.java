/*
 * Receives push events from the GCM client library and turns them into queued commands for
 * RequestManager. A push message queues command 47. A new registration saves the registration id
 * under "pc_gcm_id" and queues command 48. Errors are only logged, and unregistration does
 * nothing.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.request.RequestManager;

import java.util.ArrayList;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		Logger.logInfo("test", "Server date have changed . ");
		ArrayList<Integer> commands = new ArrayList<Integer>();
		commands.add(47);
		RequestManager requestManager = RequestManager.getInstance(context);
		requestManager.enqueueCommands(commands);
	}

	@Override
	protected String[] getSenderIds(Context context) {
		// Reads the sender id from the "pc_gcm_id" setting and falls back to a fixed literal when
		// that setting is empty.
		String projectNumber = AppSettings.getStringByKey(this,
				"pc_gcm_id");
		if (TextUtils.isEmpty(projectNumber)) {
			return new String[] { "YOUR_GCM_SENDER_ID" };
		} else
			return new String[] { projectNumber };
	}

	@Override
	protected void onError(Context context, String errorId) {
		Logger.logWarning("GCMBaseIntentService",
				"Registered failed errorId = " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String registerId) {

		ArrayList<Integer> commands = new ArrayList<Integer>();
		commands.add(48);

		Logger.logInfo("test",
				"Successfully Registered regId = " + registerId);
		LogFileUtil.writeLog(this, "GCM Successfully Registered regId = "
				+ registerId);
		AppSettings.putStringPref(this, "pc_gcm_id", registerId);

		RequestManager requestManager = RequestManager.getInstance(context);
		requestManager.enqueueCommands(commands);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

}
