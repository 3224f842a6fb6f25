/*
 * Completion callback for the uninstall-protection password check sent to the server. A transport
 * error closes loginProgressDialog, removes TIME_OUT and posts message 2 to
 * UninstallProtectionHandler for the send/receive error. A result of code 0 finishes the screen
 * and starts the uninstall with the stored uninstallType. Codes 1 to 4 close the dialog, drop the
 * timeout and show an error dialog.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.request.RequestCallback;

class UninstallProtectionUcLogCallback implements RequestCallback {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionUcLogCallback(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    @Override
    public void onError(int errorCode) {
        if (!(this.activity.loginProgressDialog == null || !this.activity.loginProgressDialog.isShowing())) {
            this.activity.loginProgressDialog.dismiss();
        }
        this.activity.handler.removeMessages(ParentsControlUninstallProtection.TIME_OUT);
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(int resultCode, ContentValues values) {
        int errorTextId = 0;
        // Code 0 closes the screen and goes on as a right local password does; codes 1 to 4 choose
        // an error text, and 4 also empties the password.
        switch (resultCode) {
            case 0:
                if (!(this.activity.loginProgressDialog == null || !this.activity.loginProgressDialog.isShowing())) {
                    this.activity.loginProgressDialog.dismiss();
                }
                this.activity.handler.removeMessages(ParentsControlUninstallProtection.TIME_OUT);
                // finish is called before performUninstall, so the activity is already finishing
                // when the uninstall starts.
                this.activity.finish();
                this.activity.performUninstall(this.activity.uninstallType);
                break;
            // Codes 1 and 2 share SYSTEM_ERROR, and code 3 shows USERNAME_NOT_EXIST.
            case 1:
                errorTextId = R.string.SYSTEM_ERROR;
                break;
            case 2:
                errorTextId = R.string.SYSTEM_ERROR;
                break;
            case 3:
                errorTextId = R.string.USERNAME_NOT_EXIST;
                break;
            case 4:
                this.activity.passwordEdit.setText("");
                errorTextId = R.string.pc_uninstall_dialog_message;
                break;
        }
        // Codes outside 0 to 4 leave errorTextId at 0, so nothing further happens.
        if (errorTextId != 0) {
            if (!(this.activity.loginProgressDialog == null || !this.activity.loginProgressDialog.isShowing())) {
                this.activity.loginProgressDialog.dismiss();
            }
            // Removing TIME_OUT stops UninstallProtectionHandler from later cancelling
            // loginRequest after the error dialog is already on screen.
            this.activity.handler.removeMessages(ParentsControlUninstallProtection.TIME_OUT);
            this.activity.showErrorDialog(errorTextId);
        }
    }
}
