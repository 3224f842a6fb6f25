/*
 * Dialog button handler that has ParentControlActivity turn off its current monitor and then
 * redraw the monitor icon, so the icon reflects the disabled state.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class UsageStatsRefreshClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    UsageStatsRefreshClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.disableCurrentMonitor();
        activity.refreshMonitorIcon();
    }
}
