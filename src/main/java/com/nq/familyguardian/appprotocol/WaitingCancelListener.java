/*
 * Serves as both cancel and click listener, so one object can be set on a dialog for both.
 */
package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;

import com.nq.familyguardian.R;

/**
 * Cancelling the wait dialog, or its Cancel button, drops the request and closes the screen.
 */
class WaitingCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    final WaitingActivity activity;

    WaitingCancelListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cleanup runs before the toast and finishSelf, so the request is dropped before the
        // screen goes away.
        activity.cleanup();
        activity.showToastResource(R.string.general_operation_cancel);
        activity.finishSelf();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button path delegates to onCancel, so both paths behave the same.
        onCancel(dialog);
    }
}
