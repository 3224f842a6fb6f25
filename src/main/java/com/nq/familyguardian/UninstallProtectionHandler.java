package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

class UninstallProtectionHandler extends Handler {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionHandler(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    /**
     * Message 1 closes progressDialog3 and cancels loginRequest; message 2 shows the send/receive
     * error; other codes are ignored.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (!(this.activity.progressDialog3 == null || !this.activity.progressDialog3.isShowing())) {
                    this.activity.progressDialog3.dismiss();
                }
                this.activity.loginRequest.cancel();
                return;
            case 2:
                this.activity.showErrorDialog(R.string.SEND_RECEIVE_ERROR);
                return;
            default:
                return;
        }
    }
}
