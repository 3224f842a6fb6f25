/*
 * Button handler that finishes ParentControlActivity at once and posts DelayedReportRunnable on
 * the activity's handler, so command 47 is reported five seconds later.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class DelayedFinishClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    DelayedFinishClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        activity.handler.postDelayed(new DelayedReportRunnable(this), 5 * 1000);
        activity.finish();
    }
}
