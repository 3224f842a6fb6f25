/*
 * Closes the dialog its button belongs to and does nothing else; the stored settings screen is
 * never used.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;

    DismissDialogClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
