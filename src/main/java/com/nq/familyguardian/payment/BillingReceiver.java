/*
 * Turns the Market's billing broadcasts into start commands for InAppBillingService, so the
 * billing work runs in the service and not in the short-lived receiver. Each known action copies
 * its own extras onto a new explicit intent. Any other action is dropped without starting the
 * service.
 */
package com.nq.familyguardian.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the Market's billing broadcasts to InAppBillingService: a purchase notification becomes
 * a purchase-information request; purchase states and response codes go on as they are.
 */
public class BillingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent service = new Intent(context, InAppBillingService.class);
        // A purchase notification carries only an id, so the service is asked, under its own
        // action, to fetch the purchase information for it.
        if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            service.setAction("com.netqin.billing.GET_PURCHASE_INFORMATION");
            service.putExtra("notification_id", intent.getStringExtra("notification_id"));
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            service.setAction(action);
            service.putExtra("inapp_signed_data", intent.getStringExtra("inapp_signed_data"));
            service.putExtra("inapp_signature", intent.getStringExtra("inapp_signature"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            service.setAction(action);
            // Missing extras fall back to -1 for the request id and to RESULT_ERROR's ordinal for
            // the code, so a bare broadcast reads as an error.
            service.putExtra("request_id", intent.getLongExtra("request_id", -1L));
            service.putExtra("response_code", intent.getIntExtra("response_code", BillingResponseCode.RESULT_ERROR.ordinal()));
        } else {
            return;
        }
        context.startService(service);
    }
}
