/*
 * Opens the schedule editor for a new entry while the settings list holds fewer than 50 rows; with
 * 50 rows already listed, a toast saying the maximum is reached shows instead.
 */
package com.nq.familyguardian;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class AddScheduleClickListener implements View.OnClickListener {

	final ParentBowserTimeSettings settings;

	AddScheduleClickListener(ParentBowserTimeSettings setting) {
		this.settings = setting;
	}

	@Override
	public void onClick(View v) {
		if (settings.adapter.getCount() < 50) {
			Intent intent = new Intent(settings, AddScheduleTime.class);
			// Request code 1 is the same one the edit listener uses, so both come back to one
			// result path.
			settings.startActivityForResult(intent, 1);
		} else {
			Toast.makeText(settings, R.string.pc_max_item, Toast.LENGTH_SHORT).show();
		}
	}

}
