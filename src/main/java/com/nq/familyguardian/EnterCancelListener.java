/*
 * When the dialog it watches is cancelled, removes the pending timeout message 1 and cancels both
 * the login and the update requests.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class EnterCancelListener implements DialogInterface.OnCancelListener {
    final ParentHomeEnter enter;

    EnterCancelListener(ParentHomeEnter _enter) {
        enter = _enter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        enter.timeoutHandler.removeMessages(1);
        enter.loginRequest.cancel();
        enter.updateRequest.cancel();
    }
}
