/*
 * Completion callback for the account-creation request. Both paths first close the progress dialog
 * if it is showing and remove the pending creation-timeout message, so the timeout cannot act
 * after an answer has arrived. An error then posts message 2 to the activity's handler. A result
 * is treated as success whatever its code: it calls onSignUpSuccess and logs value 5 under key
 * 1104.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.request.RequestCallback;

class ContactAccountCreateUcLogCallback implements RequestCallback {
    final ParentsControlContactAccountCreate activity;

    ContactAccountCreateUcLogCallback(ParentsControlContactAccountCreate parentsControlContactAccountCreate) {
        this.activity = parentsControlContactAccountCreate;
    }

    @Override
    public void onError(int errorCode) {
        if (!(this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.handler.removeMessages(ParentsControlContactAccountCreate.HANDLER_CREATING_TIMEOUT);
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(int resultCode, ContentValues values) {
        if (!(this.activity.progressDialog == null || !this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.dismiss();
        }
        this.activity.handler.removeMessages(ParentsControlContactAccountCreate.HANDLER_CREATING_TIMEOUT);
        // Neither resultCode nor values is read, so every server answer leads to the success path.
        this.activity.onSignUpSuccess();
        PcLogger.logValue("1104", 5);
    }
}
