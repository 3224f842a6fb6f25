/*
 * When the dialog is cancelled, removes any pending message 1 from the setting's handler and
 * cancels the setting's login request.
 */
package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;

class CancelDismissListener
  implements DialogInterface.OnCancelListener
{
  final URLTimeLimitSetting setting;

  CancelDismissListener(URLTimeLimitSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.setting.timeoutHandler.removeMessages(1);
    this.setting.loginRequest.cancel();
  }
}
