/*
 * Maps integer purchase states to these constants by position; any code outside 0 to 2 is treated
 * as CANCELED.
 */
package com.nq.familyguardian.payment;

public enum PurchaseStatus {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static PurchaseStatus fromCode(int responseCode) {
        PurchaseStatus[] candidates = values();
        return responseCode < 0 || responseCode >= candidates.length ? CANCELED : candidates[responseCode];
    }
}
