/*
 * Passes the index chosen in a single-choice dialog straight to ParentControlSetting.setAgeLevel
 * as the new age level.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class DialogChoiceClickListener implements DialogInterface.OnClickListener {

    final ParentControlSetting settings;

    DialogChoiceClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.setAgeLevel(which);
    }
}
