/*
 * Handles the login screen's timer and error messages: message 1 closes the progress dialog and
 * cancels the login request, and message 2 shows the send/receive error dialog.
 */
package com.nq.familyguardian.sitefilter;

import android.os.Handler;
import android.os.Message;

import com.nq.familyguardian.R;

class UrlTimeLimitHandler extends Handler
{
  final URLTimeLimitSetting setting;

  UrlTimeLimitHandler(URLTimeLimitSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
      if ((this.setting.loginProgressDialog != null) && (this.setting.loginProgressDialog.isShowing()))
        this.setting.loginProgressDialog.dismiss();
      this.setting.loginRequest.cancel();
      return;
    // Case 2 falls out of the switch to the dialog call below; every other code returns first.
    case 2:
    }
    this.setting.showErrorDialog(R.string.SEND_RECEIVE_ERROR);
  }
}
