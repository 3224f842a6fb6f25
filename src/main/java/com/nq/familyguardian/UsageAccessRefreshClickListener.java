/*
 * Dialog button handler that has ParentControlActivity turn off its current monitor and then
 * redraw the monitor icon, so the icon reflects the disabled state.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class UsageAccessRefreshClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    UsageAccessRefreshClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        activity.disableCurrentMonitor();
        activity.refreshMonitorIcon();
    }
}
