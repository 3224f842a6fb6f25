/*
 * Checked exception carrying only a message; startPayment declares it.
 */
package com.nq.familyguardian.payment;

class PaymentException extends Exception {
    protected PaymentException(String message) {
        super(message);
    }
}
