/*
 * Sets the pc_lock_enable preference to true when run.
 */
package com.nq.familyguardian;

class PcLockEnabler implements Runnable {

	final UnlockActivity activity;

	PcLockEnabler(UnlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppSettings.putBooleanPref(this.activity, "pc_lock_enable", true);
	}
}
