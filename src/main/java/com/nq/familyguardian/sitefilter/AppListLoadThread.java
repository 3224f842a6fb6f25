/*
 * Loads the grouped app map away from the UI thread, stores it on the activity, then sends message
 * 1 so the activity's handler builds the views from that map.
 */
package com.nq.familyguardian.sitefilter;

import android.os.Message;

class AppListLoadThread extends Thread
{
  final AppBlockListActivity activity;

  AppListLoadThread(AppBlockListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.listView.resetPinnedState();
    AppListManager manager = new AppListManager(this.activity.context, false);
    this.activity.groupMap = manager.loadGroupedApps();
    Message message = new Message();
    message.what = 1;
    this.activity.handler.sendMessage(message);
  }
}
