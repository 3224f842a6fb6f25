/*
 * Dialog button handler that calls the child-info screen's applyAgeLevel, whatever button index
 * arrives.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ChildInfoDialogClickListener implements DialogInterface.OnClickListener {
    final ParentControlChildInfo info;

    ChildInfoDialogClickListener(ParentControlChildInfo _info) {
        info = _info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        info.applyAgeLevel();
    }
}
