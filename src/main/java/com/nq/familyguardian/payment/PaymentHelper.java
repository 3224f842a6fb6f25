/*
 * Declares an empty public class with no fields or methods.
 */
package com.nq.familyguardian.payment;

public class PaymentHelper {
}
