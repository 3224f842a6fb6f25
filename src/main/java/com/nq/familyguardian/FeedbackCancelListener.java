package com.nq.familyguardian;

import android.content.DialogInterface;

class FeedbackCancelListener
  implements DialogInterface.OnCancelListener
{
  final UninstallFeedBack owner;

  FeedbackCancelListener(UninstallFeedBack paramUninstallFeedBack)
  {
    this.owner = paramUninstallFeedBack;
  }

  public void onCancel(DialogInterface paramDialogInterface)
  {
    // Removing message 1 keeps the handler from acting after the user has backed out. The upload
    // is then cancelled here directly.
    this.owner.handler.removeMessages(1);
    this.owner.feedbackRequest.cancel();
  }
}
