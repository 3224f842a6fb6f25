package com.nq.familyguardian.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.monitor2.ScheduleManager;

/**
 * Started by LockActivity when the child calls a parent or the emergency dialer. While the call
 * lasts the lock stays away (pc_emergency_status); when it ends the lock is armed again, the
 * schedule is checked at once, and the service stops.
 */
public class EmergencyCallService extends Service {

	private TelephonyManager telephonyManager;

	private boolean inCall;

	private final PhoneStateListener callListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				inCall = true;
			} else if (inCall) {
				rearmLock();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		AppSettings.saveEmergencyStatus(this, true);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	final void rearmLock() {
		inCall = false;
		AppSettings.saveEmergencyStatus(this, false);
		AppSettings.putBooleanPref(this, "pc_lock_enable", true);
		LogFileUtil.writeLog(this, "call ended, lock armed again");
		ScheduleManager.getInstance(this).checkLock();
		stopSelf();
	}

	@Override
	public void onDestroy() {
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
