/*
 * Maps integer billing response codes onto these constants by declaration position, so reordering
 * the constants changes the mapping.
 */
package com.nq.familyguardian.payment;

public enum BillingResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static BillingResponseCode fromCode(int responseCode) {
        BillingResponseCode[] codes = values();
        // An out-of-range code, such as -1 or 7, falls back to RESULT_ERROR.
        return responseCode < 0 || responseCode >= codes.length ? RESULT_ERROR : codes[responseCode];
    }
}
