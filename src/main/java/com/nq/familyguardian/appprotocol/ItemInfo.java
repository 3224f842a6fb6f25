package com.nq.familyguardian.appprotocol;

/**
 * A DialogBox of a reply, kept as the ChargeItem that CommonUtils stores.
 */
public class ItemInfo extends ChargeItem {
}
