/*
 * On confirmation, stores uninstall_protect_button_setting as false; unlike the help button
 * listener, it changes no views.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class UninstallProtectDisableListener implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;

    UninstallProtectDisableListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.putBooleanPref(settings.context,
                "uninstall_protect_button_setting", false);
    }
}
