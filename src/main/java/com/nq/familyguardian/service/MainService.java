package com.nq.familyguardian.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.monitor.AppMonitor;
import com.nq.familyguardian.monitor2.PhoneNumberHelper;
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

	private static final Uri SMS_URI = Uri.parse("content://sms");

	private int locateType;

	/** Contacts filter: a ringing call from a listed number is ended, an SMS from one removed as it arrives. */
	private final PhoneStateListener callListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING && isListed(incomingNumber)) {
				((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
				Logger.logInfo("MainService", "call ended from " + incomingNumber);
			}
		}
	};

	/** The newest received SMS already looked at: only messages that arrive after it are checked. */
	private long lastSmsId;

	private final ContentObserver smsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			Cursor cursor = getContentResolver().query(SMS_URI, new String[] { "_id", "address" }, "type = 1 AND _id > ?",
					new String[] { String.valueOf(lastSmsId) }, "_id");
			while (cursor != null && cursor.moveToNext()) {
				lastSmsId = cursor.getLong(0);
				if (isListed(cursor.getString(1))) {
					getContentResolver().delete(SMS_URI, "_id = ?", new String[] { cursor.getString(0) });
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logInfo("MainService", "started");
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		getContentResolver().registerContentObserver(SMS_URI, true, smsObserver);
		Cursor newest = getContentResolver().query(SMS_URI, new String[] { "_id" }, "type = 1", null, "_id DESC");
		if (newest != null && newest.moveToFirst()) {
			lastSmsId = newest.getLong(0);
		}
		if (newest != null) {
			newest.close();
		}
	}

	/** Whether the contacts filter is on and the number's last eight digits are a listed number's. */
	private boolean isListed(String number) {
		String digits = PhoneNumberHelper.lastEightDigits(number);
		if (digits.length() == 0 || !AppSettings.isPrefEnabled(this, "contacts_filter_button")) {
			return false;
		}
		Cursor cursor = getContentResolver().query(HistoryProvider.contactsBlackUri, new String[] { "number" }, null,
				null, null);
		boolean listed = false;
		while (cursor != null && !listed && cursor.moveToNext()) {
			listed = digits.equals(PhoneNumberHelper.lastEightDigits(cursor.getString(0)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return listed;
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
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener,
				PhoneStateListener.LISTEN_NONE);
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
}
