package com.billing.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface whose single call exchanges a request bundle for a reply bundle.
 */
public interface MarketBillingService extends IInterface {
    public Bundle sendRequest(Bundle bundle) throws RemoteException;
}
