/*
 * A cancel listener, despite its name: cancelling the attached dialog finishes the SoftwareUpdate
 * activity, exactly as SoftwareUpdateCancelListener does.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;

class SoftwareUpdateDismissListener implements DialogInterface.OnCancelListener
{
    final SoftwareUpdate activity;

    SoftwareUpdateDismissListener(SoftwareUpdate activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }
}
