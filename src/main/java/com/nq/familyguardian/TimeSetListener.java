package com.nq.familyguardian;

import android.app.TimePickerDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.TimePicker;

/**
 * Puts the picked time into the activity's start or end time. Any view other than btnStartTime
 * counts as the end button.
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final AddScheduleTime activity;

	private View target;

	public TimeSetListener(AddScheduleTime activity, View v) {
		this.activity = activity;
		this.target = v;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Time t1 = activity.startTime;
		Time t2 = activity.endTime;

		if (target == activity.btnStartTime) {
			t1.hour = hourOfDay;
			t1.minute = minute;
		} else {
			t2.hour = hourOfDay;
			t2.minute = minute;
		}

		// Both times are normalized to milliseconds and both buttons are redrawn, even though only
		// one of them changed.
		long tmp1 = t1.normalize(true);
		long tmp2 = t2.normalize(true);
		activity.setTimeText(activity.btnStartTime, tmp1);
		activity.setTimeText(activity.btnEndTime, tmp2);
	}

}
