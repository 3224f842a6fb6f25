/*
 * On message 1, dismisses the owner's progress dialog if it is showing and cancels the owner's
 * feedback request if one is set. Other message codes are ignored.
 */
package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

class UninstallFeedBackHandler extends Handler
{
  final UninstallFeedBack owner;

  UninstallFeedBackHandler(UninstallFeedBack owner)
  {
    this.owner = owner;
  }

  public void handleMessage(Message msg)
  {
    if (msg.what == 1)
    {
      if ((this.owner.progressDialog != null) && (this.owner.progressDialog.isShowing()))
        this.owner.progressDialog.dismiss();
      if (this.owner.feedbackRequest != null)
        this.owner.feedbackRequest.cancel();
    }
  }
}
