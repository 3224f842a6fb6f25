/*
 * Button listener that closes WaitingActivity through finishSelf; no command is sent and no toast
 * is shown, unlike the cancel listeners.
 */
package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;

/**
 * No of the unsubscribe question: nothing is sent and the screen closes.
 */
class WaitingDismissListener implements DialogInterface.OnClickListener {
    final WaitingActivity activity;

    WaitingDismissListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishSelf();
    }
}
