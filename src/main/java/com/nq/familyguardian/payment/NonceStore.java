/*
 * Keeps a process-wide set of random nonces. generateNonce adds one, and PurchaseVerifier checks
 * it with isNonceKnown and then removes it, so each nonce lets through at most one signed state.
 */
package com.nq.familyguardian.payment;

import java.security.SecureRandom;
import java.util.HashSet;

/**
 * Nonces of the purchase-information requests in flight; a signed state must carry one of them.
 */
class NonceStore {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HashSet<Long> KNOWN = new HashSet<Long>();

    /**
     * All three methods lock on the class, so the set stays consistent when different threads use
     * it.
     */
    static synchronized long generateNonce() {
        long nonce = RANDOM.nextLong();
        KNOWN.add(nonce);
        return nonce;
    }

    static synchronized void removeNonce(long nonce) {
        KNOWN.remove(nonce);
    }

    static synchronized boolean isNonceKnown(long nonce) {
        return KNOWN.contains(nonce);
    }
}
