/*
 * Runnable posted by DelayedFinishClickListener. It builds a one-element command list holding 47
 * and enqueues it on the RequestManager instance for the listener's activity.
 */
package com.nq.familyguardian;

import com.nq.familyguardian.request.RequestManager;

import java.util.ArrayList;

class DelayedReportRunnable implements Runnable
{
    final DelayedFinishClickListener parent;

    DelayedReportRunnable(DelayedFinishClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        RequestManager requestManager = RequestManager.getInstance(parent.activity);
        ArrayList<Integer> cmdList = new ArrayList<Integer>();
        cmdList.add(47);
        requestManager.enqueueCommands(cmdList);
    }
}
