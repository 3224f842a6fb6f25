/*
 * A Runnable that can run on any thread. It reads the current InAppBillingService.purchaseObserver
 * and posts the status to that observer's onPurchaseStatus on the main looper.
 */
package com.nq.familyguardian.payment;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a purchase state to the purchase listener on the main thread.
 */
class PurchaseResponseTask implements Runnable {
    final PurchaseStatus status;

    PurchaseResponseTask(InAppBillingService service, PurchaseStatus status) {
        this.status = status;
    }

    @Override
    public void run() {
        // The observer is read when run executes, not when the task is built. If none is
        // registered the state is dropped. The service argument is not kept.
        final PurchaseListener observer = InAppBillingService.purchaseObserver;
        if (observer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.onPurchaseStatus(status);
                }
            });
        }
    }
}
