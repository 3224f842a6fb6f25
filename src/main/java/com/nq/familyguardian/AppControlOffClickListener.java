/*
 * Confirm handler that switches app control off. It greys the switch, label and app icon on
 * ParentControlActivity, stores the app_software_control_button preference as false and records
 * that the configuration changed.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class AppControlOffClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    AppControlOffClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.appSwitch.setBackgroundResource(R.drawable.check_box_false);
        activity.appControlSwitchText.setText(R.string.pc_app_close);
        activity.appsImage.setImageResource(R.drawable.app_icon_grey);
        PreferenceStore.putBooleanPref(activity.context, "app_software_control_button",
                false);
        // The change flag is set only after the switch value is stored, so the flag never marks a
        // change that was not saved.
        PreferenceStore.saveConfigChange(activity.context, true);
    }
}
