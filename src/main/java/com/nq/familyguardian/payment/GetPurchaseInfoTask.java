/*
 * Requests purchase details for a set of notification ids and tags the request with a fresh nonce
 * kept in the nonce field. If the remote call fails, onError removes that nonce from NonceStore
 * again. execute returns the reply's REQUEST_ID, or -1 when there is no reply or no id.
 */
package com.nq.familyguardian.payment;

import android.os.Bundle;
import android.os.RemoteException;

class GetPurchaseInfoTask extends BillingRequest {
    final InAppBillingService billingService;
    long nonce;
    final String[] notifyIds;

    public GetPurchaseInfoTask(InAppBillingService service, int version, String[] keys) {
        super(service, version);
        billingService = service;
        notifyIds = keys;
    }

    @Override
    protected void onError(RemoteException exception) {
        super.onError(exception);
        NonceStore.removeNonce(nonce);
    }

    @Override
    protected long execute() throws RemoteException {
        nonce = NonceStore.generateNonce();
        // The bundle is built for API version 1 whatever version was given to the constructor.
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION", 1);
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = billingService.marketService.sendRequest(request);
        if (response != null) {
            return response.getLong("REQUEST_ID", -1L);
        }
        return -1L;
    }
}
