/*
 * Runnable posted by UninstallProtectionTouchListener. It smoothly scrolls the activity's scroll
 * view to the y position of the password row's top edge, keeping x at 0.
 */
package com.nq.familyguardian;

class UninstallProtectionScrollRunnable implements Runnable {
    final UninstallProtectionTouchListener touchListener;

    UninstallProtectionScrollRunnable(UninstallProtectionTouchListener uninstallProtectionTouchListener) {
        this.touchListener = uninstallProtectionTouchListener;
    }

    @Override
    public void run() {
        this.touchListener.activity.scrollView.smoothScrollTo(0, this.touchListener.activity.findViewById(R.id.passWordLL).getTop());
    }
}
