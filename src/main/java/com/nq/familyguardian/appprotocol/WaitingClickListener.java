package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;

import com.nq.familyguardian.R;

/**
 * Cancel button of the wait dialog: drops the request and closes the screen.
 */
class WaitingClickListener implements DialogInterface.OnClickListener {
    final WaitingActivity activity;

    WaitingClickListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cleanup();
        activity.showToastResource(R.string.general_operation_cancel);
        activity.finishSelf();
    }
}
