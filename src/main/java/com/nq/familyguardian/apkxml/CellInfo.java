/*
 * Carries the cell identifiers built by CellInfoProvider as strings; only cid and lac can be read
 * back.
 */
package com.nq.familyguardian.apkxml;

/**
 * 基站信息
 */
public class CellInfo {
    /**
     * 基站ID
     */
    private String cid;
    /**
     * 位置区码
     */
    private String lac;

    /**
     * For CDMA, CellInfoProvider stores the system ID here.
     */
    private String mnc;

    private String mcc;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }
}
