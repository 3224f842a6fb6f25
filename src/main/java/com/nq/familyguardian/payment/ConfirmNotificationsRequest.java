/*
 * Sends CONFIRM_NOTIFICATIONS with API version 1 and the given NOTIFY_IDS through the bound Market
 * service. It returns the request id that the service assigns.
 */
package com.nq.familyguardian.payment;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Tells the Market that the given purchase notifications were handled.
 */
class ConfirmNotificationsRequest extends BillingRequest {
    final InAppBillingService billingService;
    final String[] notifyIds;

    public ConfirmNotificationsRequest(InAppBillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        billingService = service;
        this.notifyIds = notifyIds;
    }

    @Override
    protected long execute() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS", 1);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = billingService.marketService.sendRequest(request);
        // A null reply, or a reply without REQUEST_ID, yields -1, so runIfConnected registers no
        // callback for it.
        if (response != null) {
            return response.getLong("REQUEST_ID", -1L);
        }
        return -1L;
    }
}
