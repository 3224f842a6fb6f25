/*
 * Callback of ProtocolClient. deliver calls onPrompt or onMessages only for code 10, and calls
 * onResultCode last for every answer it passes on.
 */
package com.nq.familyguardian.protocol;

import java.util.Vector;

/**
 * Answers of the update server, on the main thread: onPrompt when an update exists, onMessages
 * when the client is up to date, then onResultCode (10 ok, 18 quiet end, 8 server error, 1 no
 * connection).
 */
public interface ProtocolCallback {
    void onResultCode(int code);

    void onPrompt(String prompt);

    void onMessages(Vector messages);

    void onDownloadStart(int contentLength);

    void onDownloadProgress(int offset);
}
