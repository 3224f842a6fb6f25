/*
 * Dialog button handler that removes one blacklist row by its _id, logs the removal with the
 * entry's name, shows a success toast and reloads the list.
 */
package com.nq.familyguardian.contacts;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.db.HistoryProvider;

class BlackListDeleteConfirmListener implements DialogInterface.OnClickListener{

	final BlackListActivity activity;
	final BlackListEntry entry;
	BlackListDeleteConfirmListener(BlackListActivity activity,BlackListEntry entry){
		this.activity = activity;
		this.entry = entry;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not read, so the button this listener is attached to alone decides
		// when deletion runs.
		activity.getContentResolver().delete(HistoryProvider.contactsBlackUri, "_id = ?", new String[] { entry.id });
		LogFileUtil.writeLog(activity,"delete one contractBlack "+"name="+entry.name);
		Toast.makeText(activity, R.string.pc_delete_success, Toast.LENGTH_SHORT).show();
		// Reloading re-queries the provider so the removed row leaves the list.
		activity.loadBlockList();
	}
}
