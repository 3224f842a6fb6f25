/*
 * Row click handler that passes its entry to the activity's delete confirmation, reaching the
 * activity through the adapter's activity field.
 */
package com.nq.familyguardian.contacts;

import android.view.View;

class BlackListItemClickListener implements View.OnClickListener {

	final BlackListAdapter adapter;
	final BlackListEntry entry;

	BlackListItemClickListener(BlackListAdapter adapter, BlackListEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.confirmDelete(entry);
	}
}
