/*
 * Handles the login screen's messages on the main thread. Message 1 is the timeout: it closes the
 * login progress dialog and cancels both the login and the update requests. Message 2 is sent by
 * the login callbacks on a transport error and shows the send/receive error alert.
 */
package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;

class ParentHomeEnterHandler extends Handler {
    final ParentHomeEnter enter;

    ParentHomeEnterHandler(ParentHomeEnter _enter) {
        enter = _enter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (enter.loginProgress != null
                        && enter.loginProgress.isShowing()) {
                    enter.loginProgress.dismiss();
                }
                enter.loginRequest.cancel();
                enter.updateRequest.cancel();
                break;
            case 2:
                enter.showAlertDialog(R.string.SEND_RECEIVE_ERROR);
                break;
        }
    }

}
