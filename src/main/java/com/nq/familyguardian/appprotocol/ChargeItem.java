/*
 * Plain data record with public fields and no behaviour.
 */
package com.nq.familyguardian.appprotocol;

/**
 * A subscribe dialog entry: position, shown flag and text.
 */
public class ChargeItem {
    public int count;
    public boolean enabled;
    public String name;
}
