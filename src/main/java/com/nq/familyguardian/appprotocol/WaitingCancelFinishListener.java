/*
 * Cancel listener that closes WaitingActivity through finishSelf; unlike WaitingCancelListener, it
 * neither cleans up nor shows a toast.
 */
package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;

/**
 * Cancelling a message dialog closes the screen.
 */
class WaitingCancelFinishListener implements DialogInterface.OnCancelListener {
    final WaitingActivity activity;

    WaitingCancelFinishListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finishSelf();
    }
}
