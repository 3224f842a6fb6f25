/*
 * Mutable holder for one command round trip. The sender sets requestHelper and the selected item,
 * AvTransactionHandler.post copies the parsed reply in, and screens read the result to choose the
 * next step. Fields are public and unsynchronised. release drops only the list references.
 */
package com.nq.familyguardian.appprotocol;

import com.nq.familyguardian.payment.PricePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one server command: the values AvTransactionHandler copies from the reply and the
 * lists ResponseParser fills. Shared by WaitingActivity, AppService and the payment screens.
 */
public class ChargeConfig {
    /** Command id that was sent. */
    public int status;
    /** The reply's Command. */
    public int sendRetry;
    /** Charge kind of the reply (OperationType); -1 means none. */
    public int lastErrorCode = -1;
    public int successCode;
    /** Command id for Yes (NextStepCmd-YES). */
    public int retryCount;
    /** Command id for No (NextStepCmd-NO). */
    public int retryDelay;
    /**
     * When not 0, buildRequest sends it as the PaymentResult tag; the payment callbacks set it to
     * 100 before asking for command 15, so that request reports the paid charge.
     */
    public int requestHelper;

    public boolean paid;
    public boolean sent;
    public boolean verified;
    public boolean completed;
    public boolean autoCharge;
    public boolean cancelled;
    public boolean enabled = true;
    public boolean smsSilent;
    public boolean needReport;
    public boolean closeOnFinish;
    public boolean showUpdateInfo;
    /**
     * buildRequest sends SelectedCharge only when this is true and selectedItemKey is non-empty.
     */
    public boolean itemSelected;

    /**
     * These start as empty strings rather than null; post sets orderId, serial and notifyMessage
     * to "" when the reply lacks them, so they stay non-null after a parse.
     */
    public String message = "";
    public String orderId = "";
    public String serial = "";
    public String notifyMessage = "";
    public String tipText;
    public String payerPhone;
    public String callbackUrl;
    public String returnUrl;
    public String signature;
    public String token;
    public String sessionId;
    public String deviceId;
    public String imsi;
    public String imei;
    public String mobile;
    public String nickname;
    public String avatar;
    public String payerName;
    public String smsContent;
    public String channelCode;
    public String merchantId;
    public String merchantKey;
    public String selectedItemKey;

    public ArrayList<TextHolder> ticketList;
    public ArrayList<TextHolder> phoneList;
    public ArrayList<ParamItem> codeList;
    public ArrayList<ItemInfo> paramList;
    public ArrayList<NoticeInfo> extraList;
    public ArrayList<String> smsResults;
    public ArrayList<PricePoint> zongSdkPayList;
    public List receiptList;
    public List balanceList;

    /**
     * Only the lists are cleared; scalar and string fields keep their values and can still be read
     * afterwards.
     */
    public void release() {
        ticketList = null;
        phoneList = null;
        codeList = null;
        paramList = null;
        extraList = null;
        smsResults = null;
        zongSdkPayList = null;
        receiptList = null;
        balanceList = null;
    }
}
