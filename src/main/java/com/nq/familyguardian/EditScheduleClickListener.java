/*
 * Opens the schedule editor with the chosen item's times, repeat mask, event type, app list and
 * label, and passes the row's _id as well.
 */
package com.nq.familyguardian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class EditScheduleClickListener implements View.OnClickListener {

	final ParentBowserTimeSettings settings;

	final View view;

	EditScheduleClickListener(ParentBowserTimeSettings setting, View v) {
		this.settings = setting;
		this.view = v;
	}

	@Override
	public void onClick(View v) {
		settings.itemMenu.dismiss();
		BowserTimeListItem item = (BowserTimeListItem) view;
		Bundle bundle = new Bundle();
		bundle.putLong("startTime", item.startTime);
		bundle.putLong("endTime", item.endTime);
		// Mind the keys: the item's appList travels under "description" and its label under
		// "applist".
		bundle.putString("description", item.appList);
		bundle.putInt("repeat", item.repeat);
		bundle.putLong("_id", item.scheduleId);
		bundle.putInt("EventType", item.eventType);
		bundle.putString("applist", item.label);
		Intent intent = new Intent(settings, AddScheduleTime.class);
		intent.putExtras(bundle);
		// Uses the same request code 1 as adding a new schedule.
		settings.startActivityForResult(intent, 1);
	}

}
