/*
 * Closes the app-picker dialog and collects the chosen apps into the schedule's list. It then
 * shows the count of selected ids.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ScheduleConfirmClickListener implements DialogInterface.OnClickListener {
    final AddScheduleTime scheduleTime;

    ScheduleConfirmClickListener(AddScheduleTime _scheduleTime) {
        scheduleTime = _scheduleTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        scheduleTime.dialog.dismiss();
        scheduleTime.collectAppList();
        scheduleTime.updateAppCount(scheduleTime.appAdapter.getSelectedIds().size());
    }
}
