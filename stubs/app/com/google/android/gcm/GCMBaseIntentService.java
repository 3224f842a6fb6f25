/*
 * Stand-in for the GCM client library's GCMBaseIntentService (Google Cloud Messaging, a push
 * service no registry serves). It only dispatches the two intents the push service sends to the
 * app's GCMIntentService: a message, and the result of a registration. Nothing else of the library
 * is used by the app.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected String[] getSenderIds(Context context) {
		return new String[0];
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// Every RECEIVE intent reaches onMessage here; the library sends those whose message_type
		// is deleted_messages to onDeletedMessages instead.
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.getStringExtra("error") != null) {
				onError(context, intent.getStringExtra("error"));
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else {
				onRegistered(context, intent.getStringExtra("registration_id"));
			}
		}
	}
}
