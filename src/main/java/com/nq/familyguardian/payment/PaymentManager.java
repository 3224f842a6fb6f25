/*
 * Holds at most one payment session in a static instance, and its static methods synchronize on
 * the class. start creates the session, stamps the intent with a hex session key taken from the
 * current time, and starts the service named by that intent from the application context. Later
 * callers read the activity through getActivity, or the handler through consumeHandler, which
 * returns it only for a matching key and otherwise drops the session. clear detaches the activity
 * and drops the session.
 */
package com.nq.familyguardian.payment;

import android.app.Activity;
import android.content.Context;

public class PaymentManager {
    private static PaymentManager instance;

    private Context appContext;
    private PaymentMessageHandler handler;
    private PaymentIntent intent;
    private String sessionKey;
    public Activity activity;

    private PaymentManager(
            Context context,
            PaymentMessageHandler handler,
            PaymentIntent intent,
            Activity activity) {
        // A null handler or context is rejected before any field is set.
        if (handler == null || context == null) {
            throw new NullPointerException();
        }
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.intent = intent;
        this.activity = activity;
        // For example, a clock value of 255 ms gives the key "ff".
        this.sessionKey = Long.toHexString(System.currentTimeMillis());
        this.intent.putExtra("com.netqin.payment.key", sessionKey);
    }

    protected synchronized static Activity getActivity() {
        if (instance != null) {
            return instance.activity;
        }
        return null;
    }

    protected synchronized static PaymentMessageHandler consumeHandler(String key) {
        if (instance != null) {
            // equals here compares the string with the session key; on a mismatch both equals and
            // the next line leave instance null.
            if (instance.equals(key)) {
                return instance.handler;
            }
            instance = null;
        }
        return null;
    }

    public synchronized static boolean start(final Context context,
            PaymentMessageHandler handler,
            PaymentIntent intent,
            Activity activity) {
        // A start while a session exists does not replace it: it clears the session and returns
        // false, so the following call can start afresh.
        if (instance == null) {
            try {
                instance = new PaymentManager(context, handler, intent, activity);
                // Any exception, such as the constructor's NullPointerException or a
                // PaymentException from startPayment, makes start return false; the new instance
                // stays set if startPayment fails or returns false.
                return instance.startPayment();
            } catch (Exception e) {
            }
        } else {
            instance = null;
        }
        return false;
    }

    protected synchronized static void clear() {
        if (instance != null) {
            instance.activity = null;
            instance = null;
        }
    }

    public boolean startPayment() throws PaymentException {
        if (!intent.validate()) {
            return false;
        }
        // The "destroy" extra is removed before the intent is sent, so the started service never
        // sees it from an earlier use of the same intent.
        intent.removeExtra("destroy");
        appContext.startService(intent);
        return true;
    }

    // Compares against the session key; a mismatching key drops the current instance
    @Override
    public synchronized boolean equals(Object o) {
        if (o != null && o instanceof String) {
            if (sessionKey.equals(o)) {
                return true;
            } else {
                instance = null;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
