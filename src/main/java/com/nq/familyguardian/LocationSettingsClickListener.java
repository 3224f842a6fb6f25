/*
 * Closes the prompt, then opens the system location source settings screen through the standard
 * settings intent, started from the parent home activity.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final ParentHomeActivity activity;

    LocationSettingsClickListener(ParentHomeActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent settingsIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(settingsIntent);
    }
}
