/*
 * Completion callback for the sign-in account request. Both paths close the progress dialog if it
 * is showing and remove the pending login-timeout message before anything else. An error posts
 * message 2, which SignInHandler turns into the send/receive error dialog. Any result, whatever
 * its code, counts as success: it calls onLoginSuccess and logs value 4 under 1107.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.request.RequestCallback;

class SignInUcLogCallback implements RequestCallback {
    final ParentsControlSignIn activity;

    SignInUcLogCallback(ParentsControlSignIn parentsControlSignIn) {
        this.activity = parentsControlSignIn;
    }

    @Override
    public void onError(int errorCode) {
        if (!(this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.handler.removeMessages(ParentsControlSignIn.HANDLER_LOGINING_TIMEOUT);
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(int resultCode, ContentValues values) {
        if (!(this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.handler.removeMessages(ParentsControlSignIn.HANDLER_LOGINING_TIMEOUT);
        this.activity.onLoginSuccess();
        PcLogger.logValue("1107", 4);
    }
}
