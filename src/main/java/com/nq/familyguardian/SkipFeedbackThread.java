/*
 * Thread type whose constructor keeps nothing from its listener argument and whose run returns at
 * once, so starting it does no work.
 */
package com.nq.familyguardian;

/**
 * Started by SubmitClickListener after Skip has sent the feedback upload without a callback and
 * closed the screen. Its caller gives it nothing to wait for or report: the skip is already done
 * when it starts, so its run has no work of its own.
 */
class SkipFeedbackThread extends Thread {
    SkipFeedbackThread(SubmitClickListener _listener) {
    }

    @Override
    public void run() {
    }
}
