/*
 * Links PaymentActivity to the payment service. On connect, it wraps the returned binder, which
 * must be a Handler.Callback, in a new Handler stored on the activity, then reports the binding.
 * On disconnect, it clears that handler.
 */
package com.nq.familyguardian.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

class PaymentServiceConnection implements ServiceConnection {
    final PaymentActivity activity;

    PaymentServiceConnection(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName component, IBinder binder) {
        // A binder that is not a Handler.Callback throws ClassCastException here; it is printed,
        // and onServiceBound is not called.
        try {
            activity.handler = new Handler((Handler.Callback) binder);
            activity.onServiceBound(binder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName component) {
        activity.handler = null;
    }
}
