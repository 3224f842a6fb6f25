/*
 * Builds a PaymentIntent from the reply held in a ChargeConfig and hands it to PaymentManager with
 * the given handler and activity.
 */
package com.nq.familyguardian.appprotocol;

import android.app.Activity;
import android.content.Context;

import com.nq.familyguardian.payment.PaymentIntent;
import com.nq.familyguardian.payment.PaymentManager;
import com.nq.familyguardian.payment.PaymentMessageHandler;

/**
 * Starts the charge a reply asked for (its lastErrorCode) as a PaymentService session; the
 * outcome comes back to the handler.
 */
public class ChargeLauncher {
    private final Context context;
    private final PaymentMessageHandler handler;
    private final ChargeConfig config;
    private final Activity activity;

    public ChargeLauncher(Context context, PaymentMessageHandler handler, ChargeConfig config, Activity activity) {
        this.context = context;
        this.handler = handler;
        this.config = config;
        this.activity = activity;
    }

    /** False when the session cannot start. In the background no consent prompt is shown. */
    public boolean startCharge(boolean background) {
        PaymentIntent intent = new PaymentIntent(context);
        // ChargeType carries lastErrorCode, which post sets from the reply's OperationType, and
        // chargeId carries tipText, which post sets from the reply's chargeId.
        intent.putExtra("ChargeType", config.lastErrorCode);
        intent.putExtra("chargeId", config.tipText);
        intent.putExtra("SmsContent", config.smsContent);
        // The prompt is added only for a foreground start with an activity to show it; orderId
        // holds the reply's Prompt text as set by post.
        if (!background && activity != null) {
            intent.putExtra("PaymentPrompt", config.orderId);
        }
        // The activity is passed even for a background start; only the prompt extra depends on
        // background.
        return PaymentManager.start(context, handler, intent, activity);
    }
}
