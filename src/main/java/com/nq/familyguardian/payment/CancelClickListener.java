/*
 * Click handler for the cancel button of the consent dialog in CelcomSingleChargesActivity.
 */
package com.nq.familyguardian.payment;

import android.content.DialogInterface;

/**
 * Cancel of the Celcom charge consent: tells the payment service and closes the screen.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final CelcomSingleChargesActivity activity;

    CancelClickListener(CelcomSingleChargesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Message 2 reaches PaymentService, which ends the session with 207. With no handler the
        // screen still closes.
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(2);
        }
        activity.finish();
    }
}
