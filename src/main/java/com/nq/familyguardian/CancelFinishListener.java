/*
 * Cancel handler that dismisses the AlertDialog given at construction and then finishes
 * ParentControlActivity, so cancelling that dialog closes the whole screen.
 */
package com.nq.familyguardian;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener
{
    final ParentControlActivity activity;
    final AlertDialog dialog;

    CancelFinishListener(ParentControlActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.dialog.dismiss();
        activity.finish();
    }

}
