/*
 * Decides what to do after the user confirms a configuration sync dialog by comparing a local
 * change flag with a server change flag, both read from PreferenceStore. A local-only change
 * enqueues command 46 on RequestManager at once. A server-only change posts
 * ConflictDelayedReportRunnable to send command 47 five seconds later. A change on both sides
 * shows dialog 10. No change on either side just closes the activity.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.request.RequestManager;

import java.util.ArrayList;

class ConfigConflictClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    ConfigConflictClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        if (!PreferenceStore.isAccessAllowed(activity))
        {
            activity.finish();
        }
        boolean localConfigChange = PreferenceStore.isConfigChange(activity);
        boolean webConfigChange = PreferenceStore.getBooleanPref(activity.context,
                "pc_web_update");
        Logger.logInfo("test", "clientChange=" + localConfigChange + " serverChange="
                + webConfigChange);
        boolean activateConfigConflict = PreferenceStore.getBooleanPref(activity.context,
                "activateConfigConflict");
        Logger.logInfo("test", "activateConfigConflict=" + activateConfigConflict);
        // When the conflict switch is on and both sides changed, the local side wins. The server
        // flag and the conflict switch are cleared in storage, and webConfigChange is set to
        // false, so of the branches below only the local-only one runs.
        if (activateConfigConflict && localConfigChange && webConfigChange)
        {// 如果是同时变化的情况，本地配置优先
            PreferenceStore.savePrefBoolean(activity.context, "pc_web_update", false);
            PreferenceStore.savePrefBoolean(activity.context, "activateConfigConflict", false);
            webConfigChange = false;
        }
        if (!localConfigChange && webConfigChange)
        {// 云端变化本地未变，延时5秒向服务器报告一次
            activity.handler.postDelayed(new ConflictDelayedReportRunnable(this), 5 * 1000);
            activity.finish();
        }
        if (localConfigChange && !webConfigChange)
        {// 本地变化，立即向服务器报告
            RequestManager requestManager = RequestManager.getInstance(activity);
            ArrayList<Integer> cmds = new ArrayList<Integer>();
            cmds.add(46);
            requestManager.enqueueCommands(cmds);
            activity.finish();
        }
        // This branch is reached only when activateConfigConflict was false, because otherwise
        // webConfigChange was cleared above.
        if (localConfigChange && webConfigChange)
        {// 网上有修改，本地也有修改
            activity.showDialog(10);
        }
        if (!localConfigChange && !webConfigChange)
        {
            activity.finish();
        }
    }
}
