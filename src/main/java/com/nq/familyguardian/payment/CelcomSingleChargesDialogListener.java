/*
 * Click handler for the agree button of the consent dialog in CelcomSingleChargesActivity.
 */
package com.nq.familyguardian.payment;

import android.content.DialogInterface;

/**
 * Agree of the Celcom charge consent: tells the payment service and closes the screen.
 */
class CelcomSingleChargesDialogListener implements DialogInterface.OnClickListener {
    final CelcomSingleChargesActivity activity;

    CelcomSingleChargesDialogListener(CelcomSingleChargesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Message 1 reaches PaymentService, whose handleMessage ends the session with -200. The
        // screen closes whether or not a handler is set.
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(1);
        }
        activity.finish();
    }
}
