/*
 * Dialog button listener on the uninstall-protection screen. Any button index empties the password
 * field; the dialog is not dismissed by this code.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class UninstallProtectionClearPasswordListener implements DialogInterface.OnClickListener {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionClearPasswordListener(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.passwordEdit.setText("");
    }
}
