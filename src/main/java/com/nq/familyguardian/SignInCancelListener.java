/*
 * Handles cancellation of the sign-in progress dialog. It removes the pending login-timeout
 * message and cancels both loginRequest and loginAccountRequest, the same requests the timeout
 * handler cancels.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class SignInCancelListener implements DialogInterface.OnCancelListener {
    final ParentsControlSignIn activity;

    SignInCancelListener(ParentsControlSignIn parentsControlSignIn) {
        this.activity = parentsControlSignIn;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.handler.removeMessages(ParentsControlSignIn.HANDLER_LOGINING_TIMEOUT);
        this.activity.loginRequest.cancel();
        this.activity.loginAccountRequest.cancel();
    }
}
