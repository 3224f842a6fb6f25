package com.nq.familyguardian.sitefilter;

import android.os.Handler;
import android.os.Message;

class AppBlockHandler extends Handler
{
  final AppBlockListActivity activity;

  AppBlockHandler(AppBlockListActivity paramAppBlockListActivity)
  {
    this.activity = paramAppBlockListActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    // Sent by AppListLoadThread once groupMap is filled. The views are built before the progress
    // dialog is dismissed.
    case 1:
      this.activity.initViews();
      this.activity.dismissProgress();
    }
  }
}
