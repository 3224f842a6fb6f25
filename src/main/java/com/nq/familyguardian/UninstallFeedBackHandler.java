package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

class UninstallFeedBackHandler extends Handler
{
  final UninstallFeedBack owner;

  UninstallFeedBackHandler(UninstallFeedBack paramUninstallFeedBack)
  {
    this.owner = paramUninstallFeedBack;
  }

  public void handleMessage(Message paramMessage)
  {
    // Message 1 ends the pending upload by closing the wait dialog if it is showing and cancelling
    // the request. Other codes are ignored.
    if (paramMessage.what == 1)
    {
      if ((this.owner.progressDialog != null) && (this.owner.progressDialog.isShowing()))
        this.owner.progressDialog.dismiss();
      if (this.owner.feedbackRequest != null)
        this.owner.feedbackRequest.cancel();
    }
  }
}
