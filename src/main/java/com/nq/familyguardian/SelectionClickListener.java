/*
 * Passes the index chosen in a single-choice dialog straight to
 * ParentControlSetting.setUploadIndex.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class SelectionClickListener implements DialogInterface.OnClickListener {

    final ParentControlSetting settings;

    SelectionClickListener(ParentControlSetting _activity) {
        settings = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.setUploadIndex(which);
    }

}
