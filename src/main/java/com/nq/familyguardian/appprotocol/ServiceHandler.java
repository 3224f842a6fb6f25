/*
 * Runs AppService's command steps on the looper it is given, so sending and result handling happen
 * in order on that looper's thread.
 */
package com.nq.familyguardian.appprotocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/**
 * AppService's worker: 1 sends the command, 2 handles its result.
 */
class ServiceHandler extends Handler {
    final AppService service;

    ServiceHandler(AppService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    service.prepareRequest(service.commandId);
                } catch (IOException e) {
                    service.handleError();
                }
                break;
            case 2:
                // arg1 carries the result value for handleResult.
                service.handleResult(msg.arg1);
                break;
            default:
                break;
        }
    }
}
