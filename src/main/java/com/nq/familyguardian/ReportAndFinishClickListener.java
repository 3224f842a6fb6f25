package com.nq.familyguardian;

import android.content.DialogInterface;

import com.nq.familyguardian.request.RequestManager;

import java.util.ArrayList;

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
        // Queues command 46 at once and then closes, matching the local-only branch of
        // ConfigConflictClickListener.
        RequestManager requestManager = RequestManager.getInstance(activity);
        ArrayList<Integer> cmds = new ArrayList<Integer>();
        cmds.add(46);
        requestManager.enqueueCommands(cmds);
        activity.finish();
    }
}
