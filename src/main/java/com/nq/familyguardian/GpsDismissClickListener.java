/*
 * Dialog button handler built with a ParentHomeActivity; every button index just dismisses the
 * dialog and leaves the activity running.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The activity reference is kept but not used here.
 */
class GpsDismissClickListener implements DialogInterface.OnClickListener {

    final ParentHomeActivity activity;

    GpsDismissClickListener(ParentHomeActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
