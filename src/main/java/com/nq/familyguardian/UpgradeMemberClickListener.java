/*
 * Opens the membership upgrade screen with the intent built by
 * ParentControlUpgradeMember.createIntent when the dialog button is pressed.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class UpgradeMemberClickListener implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;

    UpgradeMemberClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.startActivity(ParentControlUpgradeMember.createIntent(settings.context));
    }
}
