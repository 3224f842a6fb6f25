/*
 * On dialog cancel, removes queued what=1 messages from the owner's handler, then cancels the
 * owner's feedback request.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class FeedbackCancelListener
  implements DialogInterface.OnCancelListener
{
  final UninstallFeedBack owner;

  FeedbackCancelListener(UninstallFeedBack owner)
  {
    this.owner = owner;
  }

  public void onCancel(DialogInterface dialog)
  {
    this.owner.handler.removeMessages(1);
    this.owner.feedbackRequest.cancel();
  }
}
