/*
 * Keeps AddScheduleTime.selectedWeekdays in step with the check boxes of a multi-choice dialog.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

/**
 * The repeat dialog's day choices: a checked day is added to selectedWeekdays and an unchecked one
 * removed. ScheduleDaysClickListener turns the set into the repeat bits on OK.
 */
class TimeSlotChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    final AddScheduleTime scheduleTime;

    TimeSlotChoiceListener(AddScheduleTime time)
    {
        scheduleTime = time;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        // which is the clicked item's position in the dialog list and isChecked its new state, so
        // the same index is added or taken back.
        if (isChecked)
            scheduleTime.selectedWeekdays.add(which);
        else
            scheduleTime.selectedWeekdays.remove(which);
    }
}
