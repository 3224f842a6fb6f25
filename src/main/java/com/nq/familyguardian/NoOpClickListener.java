/*
 * Button handler with an empty body, so pressing the button only triggers the dialog's default
 * dismissal.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    NoOpClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
