/*
 * Callback through which AvTransactionHandler reports an outcome; type carries the command id.
 */
package com.nq.familyguardian.avprotocol;

/**
 * Told when a command's reply has arrived: value 10 means it was received and parsed, any other
 * value means the command failed.
 */
public interface AvStatusListener {
    void notifyStatus(int type, int value);
}
