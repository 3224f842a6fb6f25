/*
 * Message handler for the sign-in screen. The login-timeout message closes the progress dialog if
 * it is shown and cancels both login requests. Message 2 shows the send/receive error and logs
 * value 3 under 1107, and any other code is ignored.
 */
package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

import com.nq.familyguardian.common.PcLogger;

class SignInHandler extends Handler {
    final ParentsControlSignIn activity;

    SignInHandler(ParentsControlSignIn parentsControlSignIn) {
        this.activity = parentsControlSignIn;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // The sign-in callbacks remove this message on each response, so it arrives only when
            // no answer came first.
            case ParentsControlSignIn.HANDLER_LOGINING_TIMEOUT:
                if (!(this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
                    this.activity.progressDialog.dismiss();
                }
                this.activity.loginRequest.cancel();
                this.activity.loginAccountRequest.cancel();
                return;
            case 2:
                this.activity.showErrorDialog(R.string.SEND_RECEIVE_ERROR);
                PcLogger.logValue("1107", 3);
                return;
            default:
                return;
        }
    }
}
