/*
 * On each touch, schedules a scroll to the password row on the setting's handler after 175 ms.
 */
package com.nq.familyguardian.sitefilter;

import android.view.MotionEvent;
import android.view.View;

class PasswordFieldTouchListener
  implements View.OnTouchListener
{
  final URLTimeLimitSetting setting;

  PasswordFieldTouchListener(URLTimeLimitSetting setting)
  {
    this.setting = setting;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // Scroll to the password row shortly after the touch
    this.setting.timeoutHandler.postDelayed(new ScrollToPasswordRunnable(this), 175L);
    // Returning false lets the field still handle the touch itself, so it focuses normally.
    return false;
  }
}
