/*
 * Maps a PaymentMessageHandler outcome code to WaitingActivity's next action: request the user
 * info, keep waiting, or toast and close.
 */
package com.nq.familyguardian.appprotocol;

import android.os.Message;

import com.nq.familyguardian.R;
import com.nq.familyguardian.payment.PaymentMessageHandler;

/**
 * Outcome of a billing or charge: 100 paid asks the server for the user info (command 15, which
 * retries until membership changes); 207 cancelled, 208 refunded and failures end the screen.
 */
class WaitingResultHandler extends PaymentMessageHandler {
    final WaitingActivity activity;

    WaitingResultHandler(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void handleMessageCode(int code, Message msg) {
        switch (code) {
            case 100:
                // requestHelper is set before sendCommand, so the command 15 request carries
                // PaymentResult 100.
                activity.getCommandState().requestHelper = 100;
                activity.sendCommand(15, null);
                break;
            case 209:
                // purchase information is being fetched; keep waiting
                break;
            case 207:
            case 208:
                activity.showToastResource(R.string.general_operation_cancel);
                activity.finishSelf();
                break;
            // Any code other than 100, 207, 208 and 209 counts as failure: a failure toast is
            // shown, then the screen closes.
            default:
                activity.showToastResource(R.string.payment_request_failed);
                activity.finishSelf();
                break;
        }
    }
}
