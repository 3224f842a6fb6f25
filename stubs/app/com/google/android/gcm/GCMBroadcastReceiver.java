/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (Google Cloud Messaging, a push
 * service no registry serves): the manifest receiver of the push service's message and
 * registration intents, which it hands on, as the library does, to the app's
 * <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Unlike the library, no wake lock is held while the service starts.
		context.startService(service);
	}
}
