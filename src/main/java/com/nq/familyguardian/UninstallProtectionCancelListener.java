/*
 * Handles cancellation of the uninstall-protection progress dialog. It removes the pending
 * TIME_OUT message and cancels loginRequest, the same request the handler cancels on timeout.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class UninstallProtectionCancelListener implements DialogInterface.OnCancelListener {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionCancelListener(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.handler.removeMessages(ParentsControlUninstallProtection.TIME_OUT);
        this.activity.loginRequest.cancel();
    }
}
