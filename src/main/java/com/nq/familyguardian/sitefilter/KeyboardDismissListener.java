/*
 * Handles the password field's editor action: on Done it hides the soft keyboard and moves focus
 * to the confirm button.
 */
package com.nq.familyguardian.sitefilter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class KeyboardDismissListener
  implements TextView.OnEditorActionListener
{
  final URLTimeLimitSetting setting;

  KeyboardDismissListener(URLTimeLimitSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      ((InputMethodManager)this.setting.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.setting.passwordEdit.getWindowToken(), 0);
      this.setting.confirmButton.requestFocus();
    }
    // Returns true for every action, not only Done, so each editor action is treated as consumed
    // by this listener.
    return true;
  }
}
