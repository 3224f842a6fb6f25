/*
 * Starts the settings screen's background task when the dialog button is pressed; the dialog and
 * the button index are ignored.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class SettingsRefreshClickListener implements DialogInterface.OnClickListener {

    final ParentControlSetting settings;

    SettingsRefreshClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.startBackgroundTask();
    }
}
