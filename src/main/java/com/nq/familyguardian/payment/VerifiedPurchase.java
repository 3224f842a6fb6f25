/*
 * Mutable holder of one verified order's purchase state, notification id, product id and order id.
 * notificationId is null when the order carried none.
 */
package com.nq.familyguardian.payment;

/**
 * One order of a signed purchase state that passed PurchaseVerifier.
 */
class VerifiedPurchase {
    PurchaseStatus purchaseState;
    String notificationId;
    String productId;
    String orderId;

    VerifiedPurchase(PurchaseStatus purchaseState, String notificationId, String productId, String orderId) {
        this.purchaseState = purchaseState;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
    }
}
