/*
 * Dialog button listener that keeps the screen it was built for but does nothing on click, for a
 * button with no action of its own.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

/**
 * Button handler with an empty body. The settings field is unused here.
 */
class SettingsNoOpClickListener implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;

    SettingsNoOpClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
