/*
 * Dialog button handler for SoftwareUpdate that acts on the stored update type. An optional update
 * (1) closes the activity and lowers the stored type to 0, a forced update (2) exits the whole
 * app, and any other value does nothing.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.UpdatePrefs;

class SoftwareUpdateChoiceListener implements DialogInterface.OnClickListener
{
    final SoftwareUpdate activity;

    SoftwareUpdateChoiceListener(SoftwareUpdate activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A missing value defaults to 0 and falls into the default branch, so only the dialog's
        // own dismissal happens.
        int updateType = UpdatePrefs.getUpdateType(activity.getApplicationContext(), 0);

        switch (updateType)
        {
            case 1: // optional update
                activity.finish();
                // set softwareupdatetype not force update
                SettingsHolder.getInstance2(activity).preferences.putInt(AppSettingKey.softwareupdatetype, 0);
                break;
            case 2: // force update
                CommonUtils.exitApp(activity);
                break;
            default:
                break;
        }
    }
}
