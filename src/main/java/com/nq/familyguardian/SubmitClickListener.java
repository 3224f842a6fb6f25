/*
 * Handles the feedback screen's submit and skip buttons, and both first store the typed reason.
 * Submit shows a wait dialog and sends an upload request kept on the owner; skip sends a plain
 * upload, closes the screen and starts a SkipFeedbackThread.
 */
package com.nq.familyguardian;

import android.content.ContentValues;
import android.view.View;

import com.nq.familyguardian.request.RequestManager;
import com.nq.familyguardian.report.request.UploadRequest;

class SubmitClickListener
  implements View.OnClickListener
{
  final UninstallFeedBack owner;
  final RequestManager sender;

  SubmitClickListener(UninstallFeedBack owner)
  {
    this.owner = owner;
    this.sender = RequestManager.getInstance(this.owner.context);
  }

  public void onClick(View v)
  {
    if (!this.owner.inputEdit.getText().toString().equals(""))
      PreferenceStore.saveInputUninstallFeedbackReason(this.owner.context, this.owner.inputEdit.getText().toString());
    else
      PreferenceStore.saveInputUninstallFeedbackReason(this.owner.context, "");
    switch (v.getId())
    {
    case R.id.submit:
      this.owner.showWaitDialog();
      // Kept on owner.feedbackRequest so FeedbackCancelListener and UninstallFeedBackHandler can
      // cancel it.
      this.owner.feedbackRequest = new UploadRequest(this.owner.context, new DismissFinishCallback(this), new ContentValues());
      this.sender.submit(this.owner.feedbackRequest);
      break;
    case R.id.skip:
      ParentsControlUninstallProtection.uninstallRequested = true;
      this.sender.submit(new UploadRequest(this.owner.context, new ContentValues()));
      this.owner.finish();
      new SkipFeedbackThread(this).start();
      // uninstallRequested is raised only while these calls run and is lowered before onClick
      // returns.
      ParentsControlUninstallProtection.uninstallRequested = false;
      break;
    default:
      break;
    }
  }
}
