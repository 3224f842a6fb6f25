/*
 * Runnable that ConfigConflictClickListener posts five seconds after the server-only change case.
 * When it runs, it enqueues a one-element list holding command 47 on the RequestManager instance
 * for the listener's activity.
 */
package com.nq.familyguardian;

import com.nq.familyguardian.request.RequestManager;

import java.util.ArrayList;

class ConflictDelayedReportRunnable implements Runnable
{
    final ConfigConflictClickListener parent;

    ConflictDelayedReportRunnable(ConfigConflictClickListener parent)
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
