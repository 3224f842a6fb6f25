/*
 * Dialog button handler that has ParentControlActivity disable its current monitor and then
 * refresh the monitor icon to match.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class MonitorRefreshClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    MonitorRefreshClickListener(ParentControlActivity activity)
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
