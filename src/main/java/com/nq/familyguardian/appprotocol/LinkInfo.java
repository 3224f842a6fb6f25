/*
 * Plain record of one feature row: its name and one flag string for each edition.
 */
package com.nq.familyguardian.appprotocol;

/**
 * One row of the Free/Premium feature table; a flag "N" means no.
 */
public class LinkInfo {
    public String featureName;
    public String freeFlag;
    public String premiumFlag;
}
