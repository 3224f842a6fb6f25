/*
 * Binder that is also a Handler.Callback, so a client holding it can build a Handler whose
 * messages go to the service's handleMessage.
 */
package com.nq.familyguardian.payment;

import android.os.Binder;
import android.os.Handler;
import android.os.Message;

public class PaymentServiceBinder extends Binder implements Handler.Callback {
    final PaymentService service;

    public PaymentServiceBinder(PaymentService service) {
        super();
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        service.handleMessage(msg);
        // Returning false lets the Handler also run its own handleMessage after the service has
        // processed the message.
        return false;
    }
}
