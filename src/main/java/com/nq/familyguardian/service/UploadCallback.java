package com.nq.familyguardian.service;

import android.content.ContentValues;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.request.RequestCallback;

/**
 * The log upload's answer: a sent log is cleared and its time kept; a failed one is retried by
 * AppReceiver when the network comes back.
 */
class UploadCallback implements RequestCallback {
	final UploadService service;
	final int startId;

	UploadCallback(UploadService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onError(int code) {
		AppSettings.putBooleanPref(service, "pc_need_upload", true);
		service.stopSelf(startId);
	}

	@Override
	public void onResult(int code, ContentValues values) {
		PcLogger.clearLogFile();
		AppSettings.saveLastUploadTime(service, System.currentTimeMillis());
		AppSettings.putBooleanPref(service, "pc_need_upload", false);
		service.stopSelf(startId);
	}
}
