/*
 * A single public string field with no behaviour.
 */
package com.nq.familyguardian.appprotocol;

/**
 * One server message text.
 */
public class TextHolder {
    public String text;
}
