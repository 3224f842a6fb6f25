/*
 * Message handler for the uninstall-protection screen. UninstallProtectionUcLogCallback removes
 * its TIME_OUT message on every response and posts message 2 on transport errors.
 */
package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

class UninstallProtectionHandler extends Handler {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionHandler(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    /**
     * Message 1 closes loginProgressDialog and cancels loginRequest; message 2 shows the send/receive
     * error; other codes are ignored.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // This is reached only when no response removed the message first. The dialog is
            // checked for null and for being shown because it may already be closed.
            case ParentsControlUninstallProtection.TIME_OUT:
                if (!(this.activity.loginProgressDialog == null || !this.activity.loginProgressDialog.isShowing())) {
                    this.activity.loginProgressDialog.dismiss();
                }
                this.activity.loginRequest.cancel();
                return;
            // Posted by UninstallProtectionUcLogCallback.onError after that callback has already
            // closed the dialog and removed TIME_OUT.
            case 2:
                this.activity.showErrorDialog(R.string.SEND_RECEIVE_ERROR);
                return;
            default:
                return;
        }
    }
}
