package com.nq.familyguardian;

import android.content.DialogInterface;

import com.nq.familyguardian.report.request.MobileConfigRequest;
import com.nq.familyguardian.request.RequestManager;

class ReportAndFinishClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    ReportAndFinishClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {// 立即向服务器报告
        // Sends command 46 at once and then closes, matching the local-only branch of
        // ConfigConflictClickListener; ReportCallback toasts the result.
        RequestManager requestManager = RequestManager.getInstance(activity);
        requestManager.submit(new MobileConfigRequest(activity, new ReportCallback(activity), null));
        activity.finish();
    }
}
