/*
 * Handles cancellation of the progress dialog on the account-creation screen. It drops the pending
 * creation-timeout message so that message cannot act later, then cancels both registerRequest and
 * accountRequest.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ContactAccountCreateCancelListener implements DialogInterface.OnCancelListener {
    final ParentsControlContactAccountCreate activity;

    ContactAccountCreateCancelListener(ParentsControlContactAccountCreate parentsControlContactAccountCreate) {
        this.activity = parentsControlContactAccountCreate;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.handler.removeMessages(ParentsControlContactAccountCreate.HANDLER_CREATING_TIMEOUT);
        this.activity.registerRequest.cancel();
        this.activity.accountRequest.cancel();
    }
}
