/*
 * Touch listener that, on every touch event, posts a scroll to the password row 175 ms later
 * through the activity's handler.
 */
package com.nq.familyguardian;

import android.view.MotionEvent;
import android.view.View;

class UninstallProtectionTouchListener implements View.OnTouchListener {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionTouchListener(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.handler.postDelayed(new UninstallProtectionScrollRunnable(this), 175L);
        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
