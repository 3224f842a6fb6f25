package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;

import com.nq.familyguardian.R;

/**
 * Cancelling the wait dialog drops the request and closes the screen.
 */
class WaitingBackListener implements DialogInterface.OnCancelListener {
    final WaitingActivity activity;

    WaitingBackListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cleanup();
        activity.showToastResource(R.string.general_operation_cancel);
        activity.finishSelf();
    }
}
