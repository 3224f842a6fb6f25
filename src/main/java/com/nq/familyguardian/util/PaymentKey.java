package com.nq.familyguardian.util;

/**
 * name() returns these exact spellings, and ordinals follow declaration order.
 */
public enum PaymentKey {
    androidMarketJson,
    isSendJson,
    isNeedSendJson,
    longTimeReTryNum,
    isSupportInAppPayment,
    isSupportInAppPaymentVersion,
    transactionRef,
    signature,
    sendReconfirmSmsContent,
    lastreconfirmtime,
    isrequestpurchase,
    transactionList
}
