/*
 * Immutable holder of one price point's purchase key, exact price, quantity, description and
 * label, all set once in the constructor.
 */
package com.nq.familyguardian.payment;

/**
 * One Zong SDK price point of a reply.
 */
public class PricePoint {
    public final String purchaseKey;
    public final float exactPrice;
    public final int quantity;
    public final String itemDesc;
    public final String label;

    public PricePoint(String purchaseKey, float exactPrice, int quantity, String itemDesc, String label) {
        this.purchaseKey = purchaseKey;
        this.exactPrice = exactPrice;
        this.quantity = quantity;
        this.itemDesc = itemDesc;
        this.label = label;
    }
}
