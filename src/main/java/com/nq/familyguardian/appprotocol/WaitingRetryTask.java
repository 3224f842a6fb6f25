/*
 * Runnable that re-sends command 15 only while the static WaitingActivity.isActive flag is set; a
 * run with the flag cleared does nothing.
 */
package com.nq.familyguardian.appprotocol;

/**
 * The 30 s re-send of command 15 while waiting for a payment to show in the user info.
 */
class WaitingRetryTask implements Runnable {
    final WaitingActivity activity;

    WaitingRetryTask(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (WaitingActivity.isActive) {
            activity.sendCommand(15, null);
        }
    }
}
