/*
 * Runs the account-creation screen's posted messages on the main thread. The timeout message
 * closes the progress dialog and cancels both the register and the account requests. Message 2 is
 * sent by AccountCreateCallback on a transport error and shows the send/receive error dialog.
 */
package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

import com.nq.familyguardian.common.PcLogger;

class CreateAccountHandler extends Handler {
    final ParentsControlContactAccountCreate createActivity;

    CreateAccountHandler(ParentsControlContactAccountCreate _createActivity) {
        createActivity = _createActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ParentsControlContactAccountCreate.HANDLER_CREATING_TIMEOUT:
                if (createActivity.progressDialog != null
                        && createActivity.progressDialog.isShowing()) {
                    createActivity.progressDialog.dismiss();
                }
                createActivity.registerRequest.cancel();
                createActivity.accountRequest.cancel();
                break;
            case 2:
                createActivity.showErrorDialog(R.string.SEND_RECEIVE_ERROR);
                PcLogger.logValue("1104", 4);
                break;
        }
    }
}
