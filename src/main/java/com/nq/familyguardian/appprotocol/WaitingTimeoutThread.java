/*
 * Sleeps on its own thread, then posts the dialog check to the UI thread.
 */
package com.nq.familyguardian.appprotocol;

/**
 * Closes the loading dialog and the screen when it is still up after 30 s.
 */
class WaitingTimeoutThread extends Thread {
    final WaitingActivity activity;

    WaitingTimeoutThread(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(30000L);
        } catch (InterruptedException e) {
            // An interrupt during the sleep ends the thread without closing anything, so
            // interrupting it cancels the timeout.
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread when the post runs, so a dialog that is already
                // dismissed or was never created leaves the screen open.
                if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
                    activity.waitDialog.dismiss();
                    activity.finishSelf();
                }
            }
        });
    }
}
