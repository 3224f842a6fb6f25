/*
 * Writes the picked hour and minute into the activity's start time when the picker came from the
 * start button, or into the end time for any other view. It then refreshes both buttons' text, so
 * the other button shows its normalized value too.
 */
package com.nq.familyguardian;

import android.app.TimePickerDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final AddScheduleTime activity;

	private View target;

	public TimeSetListener(AddScheduleTime activity, View v) {
		this.activity = activity;
		this.target = v;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Time start = activity.startTime;
		Time end = activity.endTime;

		if (target == activity.btnStartTime) {
			start.hour = hourOfDay;
			start.minute = minute;
		} else {
			end.hour = hourOfDay;
			end.minute = minute;
		}

		// normalize(true) fixes any out-of-range fields and returns epoch millis, ignoring
		// daylight saving.
		long startMillis = start.normalize(true);
		long endMillis = end.normalize(true);
		activity.setTimeText(activity.btnStartTime, startMillis);
		activity.setTimeText(activity.btnEndTime, endMillis);
	}

}
