/*
 * Smoothly scrolls the setting's scroll view vertically to the password row's top edge, reading
 * the row's position when the task runs.
 */
package com.nq.familyguardian.sitefilter;

import android.widget.LinearLayout;

import com.nq.familyguardian.R;

class ScrollToPasswordRunnable
  implements Runnable
{
  final PasswordFieldTouchListener listener;

  ScrollToPasswordRunnable(PasswordFieldTouchListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    LinearLayout passwordRow = (LinearLayout)this.listener.setting.findViewById(R.id.passWordLL);
    this.listener.setting.scrollView.smoothScrollTo(0, passwordRow.getTop());
  }
}
