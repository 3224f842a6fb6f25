/*
 * A plain key and value pair of strings with no behaviour.
 */
package com.nq.familyguardian.appprotocol;

/**
 * One plan option of a reply: key is the Option id, value its text.
 */
public class ParamItem {
    public String key;
    public String value;
}
