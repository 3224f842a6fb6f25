/*
 * Click listener for the cancel button on the uninstall-protection screen. It closes the login
 * progress dialog if it is shown and removes the pending TIME_OUT message so that message cannot
 * fire after the screen is gone. Then it finishes the activity.
 */
package com.nq.familyguardian;

import android.view.View;

class UninstallProtectionCancelClickListener implements View.OnClickListener {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionCancelClickListener(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    @Override
    public void onClick(View view) {
        if (!(this.activity.loginProgressDialog == null || !this.activity.loginProgressDialog.isShowing())) {
            this.activity.loginProgressDialog.dismiss();
        }
        this.activity.handler.removeMessages(ParentsControlUninstallProtection.TIME_OUT);
        this.activity.finish();
    }
}
