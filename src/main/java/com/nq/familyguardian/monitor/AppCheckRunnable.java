/*
 * Runs one AppMonitor check and then queues the next, in a finally so an exception in check does
 * not end the one-second loop.
 */
package com.nq.familyguardian.monitor;

/**
 * One pass of the monitor: checks the app in front, then queues the next pass.
 */
class AppCheckRunnable implements Runnable {
	final AppMonitor monitor;

	AppCheckRunnable(AppMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			monitor.check();
		} finally {
			monitor.scheduleNext();
		}
	}
}
