/*
 * Base for Market billing calls. It uses InAppBillingService's marketService field as the
 * connection flag: null means unbound. A RemoteException from execute resets the field to null, so
 * the next request binds again. Subclasses supply execute, usually sending a bundle built by
 * makeRequestBundle.
 */
package com.nq.familyguardian.payment;

import android.os.Bundle;
import android.os.RemoteException;

import com.nq.familyguardian.common.Logger;

/**
 * One request to the Market billing service. It runs at once when the service is bound, else it
 * waits in InAppBillingService.pendingRequests until the bind completes. A request id the
 * service returns is kept in pendingCallbacks for the later RESPONSE_CODE broadcast.
 */
abstract class BillingRequest {
    private final InAppBillingService service;
    private final int startId;

    public BillingRequest(InAppBillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    public int getStartId() {
        return startId;
    }

    /**
     * Returns false only when the service is unbound and binding also fails. True means the
     * request either ran or is queued until the bind completes.
     */
    public boolean runRequest() {
        if (runIfConnected()) {
            return true;
        }
        if (service.bindToMarketService()) {
            InAppBillingService.pendingRequests.add(this);
            return true;
        }
        return false;
    }

    public boolean runIfConnected() {
        if (service.marketService == null) {
            return false;
        }
        try {
            long requestId = execute();
            // A negative id, as the subclasses return on a null reply, means no RESPONSE_CODE is
            // expected, so no callback is registered.
            if (requestId >= 0) {
                InAppBillingService.pendingCallbacks.put(requestId, this);
            }
        } catch (RemoteException e) {
            onError(e);
        }
        // Returns true even after a RemoteException, because the attempt was made while connected.
        // The error path only clears marketService.
        return true;
    }

    protected void onError(RemoteException e) {
        Logger.logWarning("InAppBilling", "remote billing service crashed: " + e);
        service.marketService = null;
    }

    protected void onResult(BillingResponseCode responseCode) {
    }

    void responseCodeReceived(BillingResponseCode responseCode) {
        onResult(responseCode);
    }

    protected abstract long execute() throws RemoteException;

    protected Bundle makeRequestBundle(String method, int apiVersion) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", apiVersion);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }
}
