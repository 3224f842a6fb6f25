package com.nq.familyguardian.sitefilter;

import android.os.Handler;
import android.os.Message;

class BrowserUiHandler extends Handler
{
  final AppBrowserListActivity activity;

  BrowserUiHandler(AppBrowserListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Sent by AppLoadRunnable once groupMap holds the browsers.
    if (msg.what == 1)
    {
      this.activity.showBrowsers();
      this.activity.dismissProgress();
    }
  }
}
