/*
 * Handles one charge session per start command. The intent sets currentAction and sessionKey.
 * Every path ends in finishSession, which sends the result code to the session's
 * PaymentMessageHandler, clears PaymentManager and stops the service. The static currentAction
 * stays non-null from the start command until the session ends or the service is told to stop.
 */
package com.nq.familyguardian.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

/**
 * Runs one carrier charge session started by PaymentManager. A prompt from the server is shown
 * for consent (CelcomSingleChargesActivity, which talks to this service through its binder:
 * message 1 agree, 2 cancel). The carrier's charge itself (SMS, WAP or the Zong SDK) is not
 * available here: this part is a stand-in that answers every charge as failed (-200) and a
 * refused consent as cancelled (207); nothing it does makes a user a member.
 */
public class PaymentService extends Service {
    public static String currentAction;
    private String sessionKey;

    @Override
    public IBinder onBind(Intent intent) {
        return new PaymentServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or the destroy extra stops the service without sending any code to the
        // session's handler.
        if (intent == null || intent.getBooleanExtra("destroy", false)) {
            currentAction = null;
            stopSelf();
            return START_NOT_STICKY;
        }
        currentAction = intent.getAction();
        sessionKey = intent.getStringExtra("com.netqin.payment.key");
        String prompt = intent.getStringExtra("PaymentPrompt");
        // The consent screen needs both a prompt and a current PaymentManager activity. Without
        // either one the session finishes at once with -200.
        if (!TextUtils.isEmpty(prompt) && PaymentManager.getActivity() != null) {
            Intent consent = new Intent(this, CelcomSingleChargesActivity.class);
            consent.putExtra("PaymentPrompt", prompt);
            // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
            consent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(consent);
        } else {
            finishSession(-200);
        }
        return START_NOT_STICKY;
    }

    void handleMessage(Message msg) {
        // Message 1 (agree) maps to -200. Any other value, such as the cancel listener's 2, maps
        // to 207.
        finishSession(msg.what == 1 ? -200 : 207);
    }

    private void finishSession(int code) {
        // The handler is looked up by the key taken from the start intent. If none is found the
        // report is skipped, but the cleanup still runs.
        PaymentMessageHandler handler = PaymentManager.consumeHandler(sessionKey);
        if (handler != null) {
            handler.sendEmptyMessage(code);
        }
        PaymentManager.clear();
        currentAction = null;
        stopSelf();
    }
}
