/*
 * Dismisses the dialog and then finishes the no-SIM activity, so any button of that dialog closes
 * the whole screen.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
    final ParentControlNoSimDialog activity;

    CloseDialogClickListener(ParentControlNoSimDialog _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
