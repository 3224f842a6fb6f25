/*
 * Receives the outcome of the setting's login request and turns it into actions on the setting
 * screen.
 */
package com.nq.familyguardian.sitefilter;

import android.content.ContentValues;

import com.nq.familyguardian.R;
import com.nq.familyguardian.request.RequestCallback;

class UrlTimeLimitCallback
  implements RequestCallback
{
  final URLTimeLimitSetting setting;

  UrlTimeLimitCallback(URLTimeLimitSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public void onError(int errorCode)
  {
    // A transport error closes the progress dialog, drops the pending timeout message 1, and sends
    // message 2 so the handler shows the send/receive error.
    if ((this.setting.loginProgressDialog != null) && (this.setting.loginProgressDialog.isShowing()))
      this.setting.loginProgressDialog.dismiss();
    this.setting.timeoutHandler.removeMessages(1);
    this.setting.timeoutHandler.sendEmptyMessage(2);
  }

  @Override
  public void onResult(int resultCode, ContentValues values)
  {
    int messageId = 0;
    switch (resultCode)
    {
    // Code 0 is success: the progress dialog closes and the screen finishes without any error
    // dialog.
    case 0:
      if ((this.setting.loginProgressDialog != null) && (this.setting.loginProgressDialog.isShowing()))
        this.setting.loginProgressDialog.dismiss();
      this.setting.finish();
      break;
    case 1:
      messageId = R.string.SYSTEM_ERROR;
      break;
    case 2:
      messageId = R.string.SYSTEM_ERROR;
      break;
    case 3:
      messageId = R.string.USERNAME_NOT_EXIST;
      break;
    // Code 4 also clears the typed password before its dialog is shown.
    case 4:
      this.setting.passwordEdit.setText("");
      messageId = R.string.pc_uninstall_dialog_message;
      break;
    default:
      break;
    }
    // Codes 1 to 4 set a message id; any other code leaves it at 0, so no dialog is shown and
    // message 1 stays pending.
    if (messageId != 0)
    {
      if ((this.setting.loginProgressDialog != null) && (this.setting.loginProgressDialog.isShowing()))
        this.setting.loginProgressDialog.dismiss();
      this.setting.timeoutHandler.removeMessages(1);
      this.setting.showErrorDialog(messageId);
    }
  }
}
