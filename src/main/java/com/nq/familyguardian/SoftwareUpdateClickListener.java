package com.nq.familyguardian;

import android.content.DialogInterface;
import android.content.Intent;

import com.nq.familyguardian.softupdate.SoftwareUpdate;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

/**
 * Opens SoftwareUpdate with the "UpdateSoftware" extra set to true when the dialog button is
 * pressed.
 */
class SoftwareUpdateClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    SoftwareUpdateClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        SharedPrefs pref = SettingsHolder.getInstance(activity).prefs;
        // An update type of 1 is reset to 0 before the update screen opens; any other value is
        // kept.
        if (pref.getInt(AppSettingKey.softwareupdatetype, 0) == 1)
            pref.putInt(AppSettingKey.softwareupdatetype, 0);
        Intent intent = new Intent(activity, SoftwareUpdate.class);
        intent.putExtra("UpdateSoftware", true);
        activity.startActivity(intent);
    }
}
