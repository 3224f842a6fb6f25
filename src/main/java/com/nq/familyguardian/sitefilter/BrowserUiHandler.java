package com.nq.familyguardian.sitefilter;

import android.os.Handler;
import android.os.Message;

class BrowserUiHandler extends Handler
{
  final AppBrowserListActivity activity;

  BrowserUiHandler(AppBrowserListActivity paramAppBrowserListActivity)
  {
    this.activity = paramAppBrowserListActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // Sent by AppLoadRunnable once groupMap holds the browsers.
    if (paramMessage.what == 1)
    {
      this.activity.showBrowsers();
      this.activity.dismissProgress();
    }
  }
}
