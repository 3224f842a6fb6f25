/*
 * Resets the app picker to the schedule's saved app list, then updates the shown app count from
 * the resulting selection.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ScheduleAddClickListener implements DialogInterface.OnClickListener {
    final AddScheduleTime scheduleTime;

    ScheduleAddClickListener(AddScheduleTime _scheduleTime) {
        scheduleTime = _scheduleTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing first drops any selection not in appList before the saved ids are set again.
        scheduleTime.appAdapter.clearSelection();
        scheduleTime.appAdapter
                .setSelectedIds(scheduleTime.appList);
        scheduleTime.updateAppCount(scheduleTime.appAdapter
                .getSelectedIds().size());
    }

}
