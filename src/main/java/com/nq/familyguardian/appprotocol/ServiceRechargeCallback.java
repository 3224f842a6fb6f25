/*
 * Receives the payment outcome code for a charge that AppService started.
 */
package com.nq.familyguardian.appprotocol;

import android.os.Message;

import com.nq.familyguardian.payment.PaymentMessageHandler;

/**
 * Outcome of a charge started by AppService: when paid, the user info (command 15) is fetched;
 * otherwise nothing more is sent.
 */
class ServiceRechargeCallback extends PaymentMessageHandler {
    final AppService service;

    ServiceRechargeCallback(AppService service) {
        this.service = service;
    }

    @Override
    protected void handleMessageCode(int code, Message msg) {
        if (code == 100) {
            // A fresh ChargeConfig replaces the old one, so the follow-up request starts from
            // defaults, with requestHelper 100 as the PaymentResult that buildRequest sends.
            service.request = new ChargeConfig();
            service.request.requestHelper = 100;
            service.commandId = 15;
            // commandId is set before scheduleStart so the scheduled send uses command 15.
            service.scheduleStart();
        }
    }
}
