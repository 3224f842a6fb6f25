/*
 * Base screen of a charge session. onCreate binds PaymentService through a
 * PaymentServiceConnection and then passes the start intent to startPayment; onDestroy unbinds.
 * Subclasses get the binder in onServiceBound. handler is package-visible so the dialog listeners
 * can post the user's answer through it.
 */
package com.nq.familyguardian.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

/**
 * A screen of a charge session: it binds PaymentService and posts the user's answers to it
 * through handler.
 */
public abstract class PaymentActivity extends Activity {
    Handler handler;
    private PaymentServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connection = new PaymentServiceConnection(this);
        bindService(new Intent(this, PaymentService.class), connection, Context.BIND_AUTO_CREATE);
        // bindService connects asynchronously, so startPayment runs before the connection is up
        // and cannot rely on the binder yet.
        startPayment(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException when the connection is not registered;
        // that case is ignored.
        try {
            unbindService(connection);
        } catch (IllegalArgumentException e) {
            // not bound
        }
    }

    protected abstract void onServiceBound(IBinder service);

    protected abstract void startPayment(Intent intent);
}
