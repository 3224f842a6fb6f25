/*
 * OK listener for WaitingActivity's message dialogs; the message argument is not kept.
 */
package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;

/**
 * OK of a message dialog: shows the next message, or closes the screen after the last.
 */
class ServiceUnavailableListener implements DialogInterface.OnClickListener {
    final WaitingActivity activity;

    ServiceUnavailableListener(WaitingActivity activity, String message) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // displayNextMessage returns false when no message is left, and only then does the screen
        // close.
        if (!activity.displayNextMessage()) {
            activity.finishSelf();
        }
    }
}
