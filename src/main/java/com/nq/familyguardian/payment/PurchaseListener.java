/*
 * Base for a screen's in-app billing callbacks. Subclasses implement onRequestResult and
 * onPurchaseStatus. The package calls onRequestPurchaseResponse to forward a request's code, and
 * calls startPendingIntent to launch the Market's purchase screen from the held activity.
 * getHandler exposes the handler to callers.
 */
package com.nq.familyguardian.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import com.nq.familyguardian.common.Logger;

/**
 * Receives the in-app billing outcomes for a screen and starts the Market's purchase screen.
 */
public abstract class PurchaseListener {
    private final Activity activity;
    private final Handler handler;

    public PurchaseListener(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onRequestResult(RequestPurchaseTask action, BillingResponseCode responseCode);

    public abstract void onPurchaseStatus(PurchaseStatus result);

    void onRequestPurchaseResponse(RequestPurchaseTask action, BillingResponseCode responseCode) {
        onRequestResult(action, responseCode);
    }

    /**
     * Any failure to start the intent sender is logged and swallowed, so the caller gets no signal
     * that the purchase screen did not open.
     */
    void startPendingIntent(PendingIntent pendingIntent, Intent intent) {
        try {
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (Exception e) {
            Logger.logWarning("InAppBilling", "cannot start the purchase screen: " + e);
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
