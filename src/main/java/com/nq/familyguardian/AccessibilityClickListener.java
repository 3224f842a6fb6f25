package com.nq.familyguardian;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** Opens the system accessibility settings, where the parent turns UrlMonitorService on. */
class AccessibilityClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    AccessibilityClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
