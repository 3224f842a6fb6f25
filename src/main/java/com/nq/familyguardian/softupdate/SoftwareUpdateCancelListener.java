/*
 * Finishes the SoftwareUpdate activity whenever the dialog it is attached to is cancelled, for
 * example by the back key.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;

class SoftwareUpdateCancelListener implements DialogInterface.OnCancelListener
{
    final SoftwareUpdate activity;

    SoftwareUpdateCancelListener(SoftwareUpdate activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }
}
