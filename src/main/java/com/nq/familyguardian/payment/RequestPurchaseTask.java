/*
 * Starts a purchase of one item through the market billing service. The constructor classifies the
 * item as a subscription or an in-app product from its id. execute sends a matching request, hands
 * the returned purchase PendingIntent to the billing service, and returns the request id. onResult
 * logs the market's response code and passes it to billingService.notifyRequestResult.
 */
package com.nq.familyguardian.payment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.nq.familyguardian.common.Logger;

class RequestPurchaseTask extends BillingRequest {
    final InAppBillingService billingService;
    public final String itemId;
    public String itemType = null;

    public RequestPurchaseTask(InAppBillingService service, String plid) {
        // The base class gets -1, while the request version is chosen later from itemType.
        super(service, -1);
        billingService = service;
        itemId = plid;
        // Item ids prefixed with "SUBS_" are subscriptions
        if (itemId.toUpperCase().startsWith("SUBS_")) {
            itemType = "subs";
        } else {
            itemType = "inapp";
        }
    }

    @Override
    protected void onResult(BillingResponseCode result) {
        Logger.logDebug("InAppBilling", "RequestPurchase received ResponseCode :" + result);
        billingService.notifyRequestResult(billingService, this, result);
    }

    @Override
    protected long execute() throws RemoteException {
        Bundle request;
        // In-app items use API version 1 with no ITEM_TYPE, while subscriptions use version 2 and
        // name their type.
        if (itemType == "inapp") {
            request = makeRequestBundle("REQUEST_PURCHASE", 1);
        } else {
            request = makeRequestBundle("REQUEST_PURCHASE", 2);
            request.putString("ITEM_TYPE", itemType);
        }
        request.putString("ITEM_ID", itemId);
        Bundle response = billingService.marketService.sendRequest(request);
        if (response != null) {
            PendingIntent intent = response.getParcelable("PURCHASE_INTENT");
            // The request id is returned only when the reply carries a purchase intent; a reply
            // without one yields -1, just like no reply.
            if (intent != null) {
                // An empty Intent is passed along with the pending intent.
                Intent completion = new Intent();
                billingService.forwardPendingIntent(intent, completion);
                return response.getLong("REQUEST_ID", -1L);
            }
        }
        return -1L;
    }
}
