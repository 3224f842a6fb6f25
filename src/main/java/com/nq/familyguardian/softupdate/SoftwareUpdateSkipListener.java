/*
 * Dialog button handler for SoftwareUpdate that clears an optional update (type 1) to type 0, then
 * always starts the download through startDownloader(). A forced type 2 stays stored.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;

import com.nq.familyguardian.util.UpdatePrefs;

class SoftwareUpdateSkipListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdate activity;

    SoftwareUpdateSkipListener(SoftwareUpdate activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        int updateType = UpdatePrefs.getUpdateType(activity.getApplicationContext(), 0);

        if (updateType == 1) // set new not forced update type = 0
        {
            UpdatePrefs.setUpdateType(activity.getApplicationContext(), 0);
        }

        activity.startDownloader();
    }
}
