package com.nq.familyguardian.sitefilter;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class KeyboardDismissListener
  implements TextView.OnEditorActionListener
{
  final URLTimeLimitSetting setting;

  KeyboardDismissListener(URLTimeLimitSetting paramURLTimeLimitSetting)
  {
    this.setting = paramURLTimeLimitSetting;
  }

  @Override
  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // 6 is the IME "done" action
    if (paramInt == 6)
    {
      ((InputMethodManager)this.setting.getSystemService("input_method")).hideSoftInputFromWindow(this.setting.passwordEdit.getWindowToken(), 0);
      // Focus moves to the confirm button so it leaves the password field once the keyboard is
      // hidden.
      this.setting.confirmButton.requestFocus();
    }
    // Returns true for every action, so no editor action, not only done, gets default handling.
    return true;
  }
}
