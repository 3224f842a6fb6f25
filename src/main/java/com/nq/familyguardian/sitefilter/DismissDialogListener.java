/*
 * Dismisses the dialog whenever one of its buttons is pressed, whichever button it was.
 */
package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final URLTimeLimitSetting setting;

  DismissDialogListener(URLTimeLimitSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
