/*
 * Closes the login progress dialog and removes the pending timeout message 1 on both outcomes of
 * the request. An error then sends message 2 so that the handler shows the send/receive alert.
 */
package com.nq.familyguardian;

import android.content.ContentValues;

import com.nq.familyguardian.request.RequestCallback;

class ParentHomeLoginCallback implements RequestCallback {
    final ParentHomeEnter enter;

    ParentHomeLoginCallback(ParentHomeEnter _enter) {
        enter = _enter;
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
        if (enter.loginProgress != null && enter.loginProgress.isShowing()) {
            enter.loginProgress.dismiss();
        }
        enter.timeoutHandler.removeMessages(1);
        // The result code is never examined; every result counts as success.
        enter.onLoginSuccess();
    }
}
