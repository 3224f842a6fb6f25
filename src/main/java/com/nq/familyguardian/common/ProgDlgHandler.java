/*
 * Main-looper handler that shows, swaps and updates ProgDlgActivity's wait and download dialogs,
 * so messages may be posted from any thread.
 */
package com.nq.familyguardian.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * uiHandler of ProgDlgActivity: 1 show the wait dialog, 4 dismiss the dialogs, 8 download started
 * (arg1 = total size), 9 download progress (arg1 = offset), 2 the wait dialog was cancelled.
 */
public class ProgDlgHandler extends Handler {
	public static final int MSG_SHOW = 1;
	public static final int MSG_CANCEL = 2;
	public static final int MSG_DISMISS = 4;
	public static final int MSG_DOWNLOAD_START = 8;
	public static final int MSG_DOWNLOAD_PROGRESS = 9;

	final ProgDlgActivity activity;

	ProgDlgHandler(ProgDlgActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW:
			// Shown only while activity.active is true, so a message arriving when the flag is
			// cleared shows nothing.
			if (activity.active && activity.progressDialog != null)
				activity.progressDialog.show();
			break;
		case MSG_CANCEL:
			// The user gave up waiting.
			activity.onPrepare();
			break;
		case MSG_DISMISS:
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			if (activity.downloadDialog != null && activity.downloadDialog.isShowing())
				activity.downloadDialog.dismiss();
			// Restores the orientation after both dialogs close, undoing the lock taken at
			// download start.
			activity.restoreOrientation();
			break;
		case MSG_DOWNLOAD_START:
			// The wait dialog is closed even when the screen is not active; only creating the
			// download dialog needs active.
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			if (!activity.active)
				break;
			// Locked before the dialog is created; MSG_DISMISS restores it.
			activity.lockOrientation();
			// arg1 is the total size, used as the dialog's maximum; each start message makes a new
			// dialog that replaces any earlier one.
			activity.downloadDialog = new ProgressTextDialog(activity, msg.arg1);
			activity.downloadDialog.update(activity.title, activity.content, 0);
			activity.downloadDialog.show();
			break;
		case MSG_DOWNLOAD_PROGRESS:
			// Stored even when no download dialog exists, so the last offset is kept.
			activity.progress = msg.arg1;
			if (activity.downloadDialog != null)
				activity.downloadDialog.update(activity.title, activity.content, msg.arg1);
			break;
		}
	}
}
