package com.nq.familyguardian;

import android.content.DialogInterface;

import com.alvotec.WeekRepeatViews;
import com.nq.familyguardian.monitor2.ScheduleManager;

// alert dialog days click
class ScheduleDaysClickListener implements DialogInterface.OnClickListener
{
    final AddScheduleTime scheduleTime;

    ScheduleDaysClickListener(AddScheduleTime time)
    {
        scheduleTime = time;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Each selected weekday sets bit (1 << day); days 1 and 3 give 0b1010 = 10. With no day
        // selected, repeat takes ScheduleManager.currentJulianDay() instead.
        scheduleTime.repeat = 0;
        if (scheduleTime.selectedWeekdays.size() == 0)
        {
            scheduleTime.repeat = ScheduleManager.currentJulianDay();
        }
        else
        {
            for (int day : scheduleTime.selectedWeekdays)
            {
                scheduleTime.repeat = scheduleTime.repeat | (1 << day);
            }
        }
        WeekRepeatViews.setWeekRepeatText(scheduleTime.repeat, scheduleTime, scheduleTime.btnFrequency);
    }
}
