/*
 * Confirm handler that switches website control off. It greys the switch, label and network icon
 * on ParentControlActivity, stores website_control_button as false and records that the
 * configuration changed.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class WebsiteControlOffClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    WebsiteControlOffClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.internetSwitch.setBackgroundResource(R.drawable.check_box_false);
        activity.filterStyleText.setText(R.string.pc_internet_protection_close);
        activity.websiteImage.setImageResource(R.drawable.net_icon_grey);
        PreferenceStore
                .putBooleanPref(activity.context, "website_control_button", false);
        // The change flag is set only after the switch value is stored, so the two preferences
        // stay consistent.
        PreferenceStore.saveConfigChange(activity.context, true);
    }
}
