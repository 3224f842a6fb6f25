/*
 * Adds nothing to WaitingCancelListener; it is a separately named listener type.
 */
package com.nq.familyguardian.appprotocol;

/**
 * Cancelling the wait dialog: as WaitingCancelListener.
 */
class WaitingBackListener extends WaitingCancelListener {
    WaitingBackListener(WaitingActivity activity) {
        super(activity);
    }
}
