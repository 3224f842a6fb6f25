/*
 * Turns billing callbacks into numeric empty messages on the given Handler. User cancellation
 * produces the same code, 207, from both callbacks.
 */
package com.nq.familyguardian.payment;

import android.app.Activity;
import android.os.Handler;

public class PaymentResultHandler extends PurchaseListener {

    private Handler handler;

    public PaymentResultHandler(Activity activity, Handler handler) {
        super(activity, handler);
        this.handler = handler;
    }

    @Override
    public void onRequestResult(RequestPurchaseTask action, BillingResponseCode responseCode) {
        // RESULT_OK sends no message from this method.
        if (!responseCode.equals(BillingResponseCode.RESULT_OK)) {
            if (responseCode.equals(BillingResponseCode.RESULT_USER_CANCELED)) {
                handler.sendEmptyMessage(207);
            } else if (responseCode.equals(BillingResponseCode.RESULT_ERROR)) {
                // RESULT_ERROR gets its own code, -300, kept apart from other failures.
                handler.sendEmptyMessage(-300);
            } else {
                // Every other non-OK code, for example RESULT_BILLING_UNAVAILABLE, maps to -200.
                handler.sendEmptyMessage(-200);
            }
        }

    }

    @Override
    public void onPurchaseStatus(PurchaseStatus result) {
        if (result.equals(PurchaseStatus.PURCHASED)) {
            handler.sendEmptyMessage(100);
        } else if (result.equals(PurchaseStatus.CANCELED)) {
            handler.sendEmptyMessage(207);
        } else if (result.equals(PurchaseStatus.REFUNDED)) {
            handler.sendEmptyMessage(208);
        }
    }
}
