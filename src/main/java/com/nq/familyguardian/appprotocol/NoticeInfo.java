/*
 * Plain data record of one notice, holding public fields only and no behaviour.
 */
package com.nq.familyguardian.appprotocol;

/**
 * A NewsBox of a reply; checked is its isShow flag.
 */
public class NoticeInfo {
    public int level;
    public boolean checked;
    public int type;
    public String title;
    public String content;
}
