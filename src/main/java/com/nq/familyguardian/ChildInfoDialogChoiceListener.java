/*
 * Forwards the index of the tapped age item to the child-info screen's setAgeLevel, e.g. 0 for the
 * first item.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ChildInfoDialogChoiceListener implements DialogInterface.OnClickListener {
    final ParentControlChildInfo info;

    ChildInfoDialogChoiceListener(ParentControlChildInfo _info) {
        info = _info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        info.setAgeLevel(which);
    }
}
