/*
 * Builds an explicit intent with ACTION_CHARGE, addressed to PaymentService.
 */
package com.nq.familyguardian.payment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The start intent of a charge session for PaymentService.
 */
public class PaymentIntent extends Intent {
    public static final String ACTION_CHARGE = "com.netqin.payment.CHARGE";

    public PaymentIntent(Context context) {
        super(ACTION_CHARGE);
        setClass(context, PaymentService.class);
    }

    /** A session needs its charge kind. */
    public boolean validate() {
        // Passes only when the action is non-empty and the ChargeType extra is above 0. A missing
        // extra reads as -1 and fails.
        return !TextUtils.isEmpty(getAction()) && getIntExtra("ChargeType", -1) > 0;
    }
}
