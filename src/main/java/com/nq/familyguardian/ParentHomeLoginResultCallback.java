/*
 * Interprets the login request's result for ParentHomeEnter. Code 0 saves the submitted username,
 * encrypts the submitted password into preferences, and then submits the update request. Codes 1
 * to 4 each pick an error string, and codes 3 and 4 also feed a failure counter in the app
 * settings that can lock the login form. A transport error closes the progress dialog and sends
 * message 2, which shows the send/receive alert.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.common.SecurePrefs;
import com.nq.familyguardian.request.RequestCallback;
import com.nq.familyguardian.request.RequestManager;

class ParentHomeLoginResultCallback implements RequestCallback {
    final ParentHomeEnter enter;
    final RequestManager requestManager;

    ParentHomeLoginResultCallback(ParentHomeEnter _enter, RequestManager _requestManager) {
        enter = _enter;
        requestManager = _requestManager;
    }

    @Override
    public void onError(int error) {
        if (enter.loginProgress != null && enter.loginProgress.isShowing()) {
            enter.loginProgress.dismiss();
        }

        enter.timeoutHandler.removeMessages(1);
        enter.timeoutHandler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(int resultCode, ContentValues result) {
        int errorTextId = 0;
        switch (resultCode) {
            case 0:
                AppSettings.saveUsername(enter,
                        enter.requestValues.get("Username")
                                .toString());
                SecurePrefs.putEncryptedString(enter, "com.netqin.parentControl",
                        "pc_encrypt_password", enter.requestValues
                                .get("Password").toString());

                // Timeout message 1 stays pending here, so it still covers the update request.
                requestManager.submit(enter.updateRequest);
                break;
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
                // Code 4 clears only the password field; the username stays.
                enter.passwordField.setText("");
                errorTextId = R.string.pc_uninstall_dialog_message;
                break;
        }

        // repeated failures within a minute lock the login for five minutes
        if ((resultCode == 3) || (resultCode == 4)) {
            int loginFailTimes = AppSettings.getLoginFailTimes(enter.context);
            // If each increment adds one, the first failure records its time and the next three
            // raise the count to 4. The fifth failing result then locks the form only if it comes
            // less than 60000 ms after the first. At count 4 nothing is incremented, so each later
            // failure tests that same window again.
            if (loginFailTimes == 0) {
                AppSettings.saveFirstLoginFailTime(enter.context);
                AppSettings.incrementLoginFailTimes(enter.context);
            } else if (loginFailTimes == 4) {
                long firstLoginFailTime = AppSettings
                        .getFirstLoginFailTime(enter.context);
                if ((System.currentTimeMillis() - firstLoginFailTime) < 60 * 1000) {
                    enter.timeoutHandler.post(new LoginLockRunnable(this));
                    enter.timeoutHandler
                            .postDelayed(new LoginUnlockRunnable(this), 5 * 60 * 1000);
                }
            } else {
                AppSettings.incrementLoginFailTimes(enter.context);
            }
        }

        if (errorTextId != 0) {
            if (enter.loginProgress != null && enter.loginProgress.isShowing()) {
                enter.loginProgress.dismiss();
            }
            enter.timeoutHandler.removeMessages(1);
            enter.showAlertDialog(errorTextId);
        }
    }
}
