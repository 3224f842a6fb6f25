/*
 * Stand-in for the GCM client library's GCMRegistrar (Google Cloud Messaging, a push service no
 * registry serves). register() asks for a registration id for the sender ids; with no push
 * service here, it answers as that service does: a REGISTRATION broadcast to the app carrying a
 * new random id. Nothing is sent to Google.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	public static void register(Context context, String... senderIds) {
		Intent result = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		result.setPackage(context.getPackageName());
		result.addCategory(context.getPackageName());
		// senderIds is never read; each call broadcasts a new random id.
		result.putExtra("registration_id", UUID.randomUUID().toString());
		context.sendBroadcast(result);
	}
}
