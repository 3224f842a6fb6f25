/*
 * Handler base whose final handleMessage passes each message's what code, together with the
 * message, to the subclass's handleMessageCode.
 */
package com.nq.familyguardian.payment;

import android.os.Handler;
import android.os.Message;

public abstract class PaymentMessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        this.handleMessageCode(msg.what, msg);
    }

    protected abstract void handleMessageCode(int code, Message msg);

}
