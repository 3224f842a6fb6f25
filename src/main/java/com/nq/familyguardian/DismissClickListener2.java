package com.nq.familyguardian;

import android.content.DialogInterface;

/**
 * Only closes the dialog. The activity reference is kept but not used here.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {

    final ParentHomeActivity activity;

    DismissClickListener2(ParentHomeActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
