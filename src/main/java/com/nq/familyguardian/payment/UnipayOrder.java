/*
 * Serializable value object holding the thirteen values of one Unicom order. They are set once in
 * the constructor and read back through getters. Because it is Serializable, it can travel as an
 * intent extra. Serializing it only works if every non-null field's type, including vacMode's, is
 * itself serializable.
 */
package com.nq.familyguardian.payment;

import com.unicom.dcLoader.Utils;

import java.io.Serializable;

/**
 * A Unicom order from the server's reply (its 13 Unicom values, in the reply's order), handed
 * from WaitingActivity to MonthlyPaymentActivity as the result's "data".
 */
public class UnipayOrder implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as the fields
     * stay compatible. Change it when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private final String orderId;
    private final String cpCode;
    private final String cpId;
    private final String vacCode;
    private final String productName;
    private final String price;
    private final String company;
    private final String phone;
    private final boolean localFlag;
    private final boolean otherPaysFlag;
    private final String serviceUrl;
    private final String customCode;
    private final Utils.VacMode vacMode;

    /**
     * Ten parameters are Strings and two are booleans, so a swapped argument still compiles.
     * Callers must keep this order exactly.
     */
    public UnipayOrder(String orderId, String cpCode, String cpId, String vacCode, String productName,
                       String price, String company, String phone, boolean localFlag, boolean otherPaysFlag,
                       String serviceUrl, String customCode, Utils.VacMode vacMode) {
        this.orderId = orderId;
        this.cpCode = cpCode;
        this.cpId = cpId;
        this.vacCode = vacCode;
        this.productName = productName;
        this.price = price;
        this.company = company;
        this.phone = phone;
        this.localFlag = localFlag;
        this.otherPaysFlag = otherPaysFlag;
        this.serviceUrl = serviceUrl;
        this.customCode = customCode;
        this.vacMode = vacMode;
    }

    public String getOrderId() { return orderId; }
    public String getCpCode() { return cpCode; }
    public String getCpId() { return cpId; }
    public String getVacCode() { return vacCode; }
    public String getProductName() { return productName; }
    public String getPrice() { return price; }
    public String getCompany() { return company; }
    public String getPhone() { return phone; }
    public boolean getLocalFlag() { return localFlag; }
    public boolean getOtherPaysFlag() { return otherPaysFlag; }
    public String getServiceUrl() { return serviceUrl; }
    public String getCustomCode() { return customCode; }
    public Utils.VacMode getVacMode() { return vacMode; }
}
