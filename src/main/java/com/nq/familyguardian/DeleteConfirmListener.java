/*
 * Runs when the delete confirmation is accepted. It removes the schedule row whose id the list
 * item holds, logs that id, and reloads the settings list so the row disappears.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.db.HistoryProvider;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final DeleteScheduleClickListener parent;

	final BowserTimeListItem item;

	DeleteConfirmListener(DeleteScheduleClickListener parent, BowserTimeListItem item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.settings.getContentResolver().delete(HistoryProvider.scheduleUri, "_id = " + item.scheduleId, null);
		LogFileUtil.writeLog(parent.settings, "delete schedule id=" + item.scheduleId);
		parent.settings.reloadList();
	}

}
