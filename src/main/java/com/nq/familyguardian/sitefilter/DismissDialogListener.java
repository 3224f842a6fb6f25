package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed. Nothing else changes.
 */
class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final URLTimeLimitSetting setting;

  DismissDialogListener(URLTimeLimitSetting paramURLTimeLimitSetting)
  {
    this.setting = paramURLTimeLimitSetting;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
