/*
 * Callback for the first sign-in request, which chains into loginAccountRequest on success. Code 0
 * starts that request through the shared RequestManager and stores the temporary account and
 * password as the saved credentials. Codes 1 to 4 each pick an error text; code 3 also logs value
 * 2 under 1107, and code 4 also empties the password field. A transport error closes the progress
 * dialog, removes the timeout and posts message 2. Every response is also written to the log file.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.request.RequestCallback;
import com.nq.familyguardian.request.RequestManager;

class SignInUcLogCommandCallback implements RequestCallback {
    final ParentsControlSignIn activity;
    final RequestManager requestManager;

    SignInUcLogCommandCallback(ParentsControlSignIn parentsControlSignIn, RequestManager requestManager) {
        this.activity = parentsControlSignIn;
        this.requestManager = requestManager;
    }

    @Override
    public void onError(int errorCode) {
        LogFileUtil.writeLog(this.activity, "UcLogCmd succ fail!");
        if (!(this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.handler.removeMessages(ParentsControlSignIn.HANDLER_LOGINING_TIMEOUT);
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(int resultCode, ContentValues values) {
        int errorTextId = 0;
        LogFileUtil.writeLog(this.activity, "UcLogCmd succ resultCode = " + resultCode);
        switch (resultCode) {
            case 0:
                // On code 0 the progress dialog and timeout are left as they are, because
                // loginAccountRequest is still running and the wait is not over.
                this.requestManager.execute(this.activity.loginAccountRequest);
                // The username is read through the activity's context field, the password through
                // the activity itself.
                AppSettings.saveUsername(this.activity, AppSettings.getTemporaryAccount(this.activity.context));
                AppSettings.savePassword(this.activity, AppSettings.getTemporaryPassword(this.activity));
                break;
            case 1:
                // Codes 1 and 2 both map to SYSTEM_ERROR.
                errorTextId = R.string.SYSTEM_ERROR;
                break;
            case 2:
                errorTextId = R.string.SYSTEM_ERROR;
                break;
            case 3:
                errorTextId = R.string.USERNAME_NOT_EXIST;
                PcLogger.logValue("1107", 2);
                break;
            case 4:
                this.activity.passwordEdit.setText("");
                errorTextId = R.string.pc_uninstall_dialog_message;
                break;
        }
        // A code outside 0 to 4 leaves errorTextId at 0, so no dialog is closed or shown here.
        if (errorTextId != 0) {
            if (!(this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
                this.activity.progressDialog.dismiss();
            }
            // Removing the timeout stops SignInHandler from cancelling the requests and closing
            // dialogs after the error has been shown.
            this.activity.handler.removeMessages(ParentsControlSignIn.HANDLER_LOGINING_TIMEOUT);
            this.activity.showErrorDialog(errorTextId);
        }
    }
}
