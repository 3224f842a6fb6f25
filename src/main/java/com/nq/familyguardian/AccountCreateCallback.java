/*
 * Handles the server's answer to the account-creation request started from
 * ParentsControlContactAccountCreate. A transport error closes the progress dialog and sends
 * message 2 to the activity's handler, which shows the send/receive error dialog. Result code 0
 * copies the temporary credentials into the saved ones and submits the activity's follow-up
 * account request. Codes 1 to 4 each pick an error string, and any other code leaves the screen
 * unchanged.
 */
package com.nq.familyguardian;

import android.content.ContentValues;
import android.widget.Toast;

import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.request.RequestCallback;
import com.nq.familyguardian.request.RequestManager;

class AccountCreateCallback implements RequestCallback {
    final ParentsControlContactAccountCreate createActivity;
    final RequestManager requestManager;

    AccountCreateCallback(ParentsControlContactAccountCreate _createActivity, RequestManager _requestManager) {
        createActivity = _createActivity;
        requestManager = _requestManager;
    }

    @Override
    public void onError(int error) {
        if (createActivity.progressDialog != null
                && createActivity.progressDialog.isShowing()) {
            createActivity.progressDialog.dismiss();
        }
        // Removing the pending timeout stops the handler from later cancelling requests that have
        // already ended.
        createActivity.handler.removeMessages(ParentsControlContactAccountCreate.HANDLER_CREATING_TIMEOUT);
        createActivity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(int resultCode, ContentValues result) {
        int errorTextId = 0;

        LogFileUtil.writeLog(createActivity, "UcRegistCmd succ resultCode = "
                + resultCode);

        switch (resultCode) {
            case 0:
                Toast.makeText(createActivity, R.string.pc_text_succ_create_account,
                        Toast.LENGTH_SHORT).show();

                AppSettings.saveUsername(createActivity.context,
                        AppSettings.getTemporaryAccount(createActivity.context));
                AppSettings.savePassword(createActivity.context,
                        AppSettings.getTemporaryPassword(createActivity.context));
                // The creating timeout stays pending here, so it still covers this second request,
                // and the progress dialog stays up as well.
                requestManager.submit(createActivity.accountRequest);
                break;
            case 1:
                errorTextId = R.string.SYSTEM_ERROR;
                break;
            case 2:
                errorTextId = R.string.SYSTEM_ERROR;
                break;
            case 3:
                errorTextId = R.string.USERNAME_REPEAT;
                PcLogger.logValue("1104", 2);
                break;
            case 4:
                // Both fields are cleared and focus goes back to the email box before the error
                // dialog appears.
                createActivity.emailEdit.setText("");
                createActivity.passwordEdit.setText("");
                createActivity.emailEdit.requestFocus();
                errorTextId = R.string.pc_uninstall_dialog_message;
                break;
        }

        // Zero means no error was chosen, which is the case for code 0 and for codes outside 0 to
        // 4; Android resource ids are never zero.
        if (errorTextId != 0) {
            if (createActivity.progressDialog != null
                    && createActivity.progressDialog.isShowing()) {
                createActivity.progressDialog.dismiss();
            }
            createActivity.handler.removeMessages(ParentsControlContactAccountCreate.HANDLER_CREATING_TIMEOUT);
            createActivity.showErrorDialog(errorTextId);
        }
    }
}
