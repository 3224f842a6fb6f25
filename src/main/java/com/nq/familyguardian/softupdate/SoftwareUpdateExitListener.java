/*
 * Dialog button handler for SoftwareUpdate that drops the pending update. It stores update type 0,
 * resets the activity's updateRequest if one exists, and closes the activity.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;

import com.nq.familyguardian.util.UpdatePrefs;

class SoftwareUpdateExitListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdate activity;

    SoftwareUpdateExitListener(SoftwareUpdate activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        UpdatePrefs.setUpdateType(activity.getApplicationContext(), 0);

        if (activity.updateRequest != null)
            activity.updateRequest.reset();

        activity.finish();
    }
}
