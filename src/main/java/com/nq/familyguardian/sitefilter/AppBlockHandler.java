/*
 * Runs on the handler's thread when message 1 arrives, building the activity's views and then
 * dismissing its progress indicator; other message codes are ignored.
 */
package com.nq.familyguardian.sitefilter;

import android.os.Handler;
import android.os.Message;

class AppBlockHandler extends Handler
{
  final AppBlockListActivity activity;

  AppBlockHandler(AppBlockListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
      this.activity.initViews();
      this.activity.dismissProgress();
    }
  }
}
