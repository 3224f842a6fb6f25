/*
 * Button handler that calls CommonUtils.exitApp with the activity and then finishes
 * ParentControlActivity itself.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

import com.nq.familyguardian.common.CommonUtils;

class ExitClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    ExitClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        CommonUtils.exitApp(activity);
        activity.finish();
    }
}
