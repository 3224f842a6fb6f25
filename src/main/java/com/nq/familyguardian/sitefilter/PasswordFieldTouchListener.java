package com.nq.familyguardian.sitefilter;

import android.view.MotionEvent;
import android.view.View;

class PasswordFieldTouchListener
  implements View.OnTouchListener
{
  final URLTimeLimitSetting setting;

  PasswordFieldTouchListener(URLTimeLimitSetting paramURLTimeLimitSetting)
  {
    this.setting = paramURLTimeLimitSetting;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Scroll to the password row shortly after the touch
    this.setting.timeoutHandler.postDelayed(new ScrollToPasswordRunnable(this), 175L);
    // Returning false leaves the touch unconsumed, so the field's own touch handling still runs.
    return false;
  }
}
