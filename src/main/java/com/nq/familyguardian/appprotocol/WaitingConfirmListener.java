/*
 * Button listener that calls WaitingActivity.sendCommand with command 9 and null parameters when
 * clicked.
 */
package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;

/**
 * Yes of a subscribe question: sends the subscribe command.
 */
class WaitingConfirmListener implements DialogInterface.OnClickListener {
    final WaitingActivity activity;

    WaitingConfirmListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendCommand(9, null);
    }
}
