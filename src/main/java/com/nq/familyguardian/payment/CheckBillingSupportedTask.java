/*
 * Asks the market billing service whether in-app billing (version 1) or subscriptions (version 2)
 * are supported, and stores the answer in the payment preferences. execute builds a request bundle
 * and sends it over the bound market service. It unbinds that service whether or not a reply
 * arrives. It never yields a request id and always returns -1.
 */
package com.nq.familyguardian.payment;

import android.os.Bundle;
import android.os.RemoteException;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.util.PaymentKey;
import com.nq.familyguardian.util.SettingsHolder;
import com.nq.familyguardian.util.SharedPrefs;

class CheckBillingSupportedTask extends BillingRequest {
    final InAppBillingService billingService;
    public int mVersion = 1;

    public CheckBillingSupportedTask(InAppBillingService service, int version) {
        // The base class gets -1, and the API version actually sent is kept separately in
        // mVersion.
        super(service, -1);
        billingService = service;
        mVersion = version;
    }

    @Override
    protected long execute() throws RemoteException {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED", mVersion);
        if (mVersion == 2) {
            request.putString("ITEM_TYPE", "subs");
        }

        // With no market service bound, response stays null and is handled like an empty reply:
        // the service is unbound and nothing is recorded.
        Bundle response = null;
        if (billingService.marketService != null) {
            response = billingService.marketService.sendRequest(request);
        }
        if (response == null) {
            billingService.unbindMarketService();
        } else {
            // Support means the reply's RESPONSE_CODE equals RESULT_OK's ordinal, 0.
            boolean billingSupported = (response.getInt("RESPONSE_CODE") == BillingResponseCode.RESULT_OK.ordinal());
            SharedPrefs sharedPrefs = SettingsHolder.getInstance2(billingService).payPrefs;
            // Version 1 records the support flag; version 2 only upgrades the stored version when supported
            if (mVersion == 1) {
                sharedPrefs.putBoolean(PaymentKey.isSupportInAppPayment, billingSupported);
                sharedPrefs.putInt(PaymentKey.isSupportInAppPaymentVersion, 1);
            } else if (billingSupported) {
                sharedPrefs.putInt(PaymentKey.isSupportInAppPaymentVersion, 2);
            }
            Logger.logDebug("InAppBilling", "mVersion = " + mVersion + " billingSupported= " + billingSupported);
            billingService.unbindMarketService();
        }
        return -1L;
    }
}
