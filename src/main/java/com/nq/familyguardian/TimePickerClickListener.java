/*
 * Opens a time picker at the given Time's hour and minute, in 24-hour mode when the device uses
 * it. TimeSetListener then writes the choice to the start or end time, depending on which view was
 * clicked.
 */
package com.nq.familyguardian;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;

/**
 * 时间点击监听
 */
class TimePickerClickListener implements View.OnClickListener {

	final AddScheduleTime activity;

	private Time time;

	public TimePickerClickListener(AddScheduleTime activity, Time time) {
		this.activity = activity;
		this.time = time;
	}

	@Override
	public void onClick(View v) {
		new TimePickerDialog(activity, new TimeSetListener(activity, v), time.hour, time.minute,
				DateFormat.is24HourFormat(activity)).show();
	}

}
