/*
 * Bound to the main looper, so the activity is touched only on the UI thread, whatever thread
 * sends the message.
 */
package com.nq.familyguardian.appprotocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * CommandRequester's answers on the main thread: 3000 goes on to the next step, 3001 shows the
 * error and finishes.
 */
class WaitingHandler extends Handler {
    final WaitingActivity activity;

    WaitingHandler(WaitingActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3000) {
            activity.processNextStep();
        } else if (msg.what == 3001) {
            // pendingCommandId is read when the message is handled, so it names whatever command
            // is pending at that moment.
            activity.handleCommandError(activity.pendingCommandId);
        }
    }
}
