/*
 * Button handler that forwards any click to ParentControlActivity.applyInstallRule, whichever
 * button was pressed.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ParentControlOptionClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    ParentControlOptionClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.applyInstallRule();
    }
}
