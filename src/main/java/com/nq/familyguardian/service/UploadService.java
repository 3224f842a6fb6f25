package com.nq.familyguardian.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.report.request.UploadRequest;
import com.nq.familyguardian.request.RequestManager;

/**
 * Uploads the activity log (command 16) every upload_time minutes once the parent turned uploads
 * on. reSetSchedule and startSchedule (re)arm the alarm; uploadSchedule sends now. Offline it sets
 * pc_need_upload, which AppReceiver acts on when the network comes back.
 */
public class UploadService extends Service {

	static final String ACTION_RESET = "com.netqin.control.ScheduleService.reSetSchedule";
	static final String ACTION_START = "com.netqin.control.ScheduleService.startSchedule";
	static final String ACTION_UPLOAD = "com.netqin.control.ScheduleService.uploadSchedule";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_RESET.equals(action) || ACTION_START.equals(action)) {
			schedule();
		} else if (ACTION_UPLOAD.equals(action)) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				RequestManager.getInstance(this).submit(
						new UploadRequest(this, new UploadCallback(this, startId), new ContentValues()) {
							{
								this.command = 16;
							}
						});
				return START_NOT_STICKY;
			}
			LogFileUtil.writeLog(this, "upload: no network, later");
			AppSettings.putBooleanPref(this, "pc_need_upload", true);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	private void schedule() {
		Intent upload = new Intent(this, UploadService.class);
		upload.setAction(ACTION_UPLOAD);
		PendingIntent pending = PendingIntent.getService(this, 1, upload, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pending);
		if (AppSettings.isUserUpload(this)) {
			long interval = AppSettings.getUploadTime(this) * 60000L;
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval,
					pending);
		}
	}
}
