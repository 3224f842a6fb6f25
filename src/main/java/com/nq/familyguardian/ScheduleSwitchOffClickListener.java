package com.nq.familyguardian;

import android.content.DialogInterface;

/**
 * Turns the schedule switch off. The UI shows the off state and "schedule_time_button" is saved as
 * false.
 */
class ScheduleSwitchOffClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    ScheduleSwitchOffClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // 关闭系统定时按钮
        activity.scheduleSwitchImage.setBackgroundResource(R.drawable.check_box_false);
        activity.scheduleSwitchText.setText(R.string.pc_schedule_switch_off);
        activity.timeImage.setImageResource(R.drawable.time_icon_grey);
        PreferenceStore.putBooleanPref(activity.context, "schedule_time_button",
                false);
        PreferenceStore.saveConfigChange(activity.context, true);
    }
}
