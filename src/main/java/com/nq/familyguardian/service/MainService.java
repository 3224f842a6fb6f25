package com.nq.familyguardian.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.monitor.AppMonitor;
import com.nq.familyguardian.util.LocationFinder;
import com.nq.familyguardian.util.LocationResultListener;

/**
 * Runs while parental control is on: hosts the foreground-app monitor (which also runs the
 * schedule check), and sends the child's SOS text (type 4) or location link (type 3) to the parent
 * numbers once the location search has reported.
 */
public class MainService extends Service implements LocationResultListener {

	static final String ACTION_LOCATE = "com.netqin.control.MainService.ParentLocate";
	private static final String[] NUMBER_KEYS = { "parent_number", "other_number_one", "other_number_two" };

	private int locateType;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logInfo("MainService", "started");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppMonitor.getInstance(this).start();
		if (intent != null && ACTION_LOCATE.equals(intent.getAction())) {
			locate(intent.getIntExtra("type", 3));
		}
		com.nq.familyguardian.softupdate.UpdateChecker.checkIfDue(this);
		return START_STICKY;
	}

	private void locate(int type) {
		// The SOS goes out only while the settings' SOS switch is on.
		if (type == 4 && !AppSettings.getBooleanValue(this, "help_button_setting")) {
			return;
		}
		locateType = type;
		AppSettings.saveLocationType(this, type);
		// Each search ends itself after its one report.
		new LocationFinder(this, this).start();
	}

	@Override
	public void onResult(int locationType) {
	}

	@Override
	public void onLocationReported(String latitude, String longitude, String locationName, int locationType,
			String location) {
		// Without a fix the link is empty and the parents get the location name ("unknown").
		sendToParents(locateType == 4 ? AppSettings.getHelpSmsContent(this)
				: TextUtils.isEmpty(location) ? locationName : location);
	}

	private void sendToParents(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		for (String key : NUMBER_KEYS) {
			String number = AppSettings.getStringPref(this, key);
			if (!TextUtils.isEmpty(number)) {
				smsManager.sendTextMessage(number, null, text, null, null);
				Logger.logInfo("MainService", "sms sent to " + number);
			}
		}
	}

	@Override
	public void onDestroy() {
		AppMonitor.getInstance(this).clearListeners();
		super.onDestroy();
	}
}
