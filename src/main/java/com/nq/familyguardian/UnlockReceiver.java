/*
 * Finishes the unlock activity when the unlock broadcast arrives. When the clickHome extra is
 * true, it first launches the home screen in a new task, so the user ends up on the launcher.
 */
package com.nq.familyguardian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.familyguardian.common.LogFileUtil;

class UnlockReceiver extends BroadcastReceiver {

	final UnlockActivity activity;

	UnlockReceiver(UnlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean clickHome = intent.getBooleanExtra("clickHome", false);
		if ("com.netqin.control.unlock".equals(action)) {
			LogFileUtil.writeLog(this.activity.context, "unlock the client!");
			if (clickHome) {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				this.activity.context.startActivity(intent);
			}

			this.activity.finish();
		}

	}
}
