package com.nq.familyguardian.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.request.RequestManager;

import java.util.ArrayList;

/**
 * Config sync with the server: uploads the local config when it changed (46), fetches the
 * server's (47, applied by SettingsSaver) and checks the data files (22). Offline it sets
 * pc_need_sync, which AppReceiver acts on when the network comes back. It runs again every
 * pc_sync_interval seconds while parental control is on and the child is not removed.
 */
public class SyncService extends Service {

	static final String ACTION_SYNC = "com.netqin.control.ScheduleService.checkSync";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			LogFileUtil.writeLog(this, "sync: no network, later");
			AppSettings.putBooleanPref(this, "pc_need_sync", true);
		} else {
			AppSettings.putBooleanPref(this, "pc_need_sync", false);
			ArrayList<Integer> commands = new ArrayList<Integer>();
			if (AppSettings.isConfigChange(this)) {
				commands.add(46);
			}
			commands.add(47);
			commands.add(22);
			RequestManager.getInstance(this).enqueueCommands(commands);
			AppSettings.saveLastSyncTimeMillis(this, System.currentTimeMillis());
		}
		if (AppSettings.isParentControlButton(this) && !AppSettings.isChildDeleted(this)) {
			Intent next = new Intent(this, SyncService.class);
			next.setAction(ACTION_SYNC);
			PendingIntent pending = PendingIntent.getService(this, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + AppSettings.getSyncInterval(this) * 1000L, pending);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
