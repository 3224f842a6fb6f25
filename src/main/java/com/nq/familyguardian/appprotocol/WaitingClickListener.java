/*
 * Inherits the cancel and click behaviour of WaitingCancelListener without change.
 */
package com.nq.familyguardian.appprotocol;

/**
 * Cancel button of the wait dialog: as WaitingCancelListener.
 */
class WaitingClickListener extends WaitingCancelListener {
    WaitingClickListener(WaitingActivity activity) {
        super(activity);
    }
}
