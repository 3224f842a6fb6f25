package com.nq.familyguardian.request;

/**
 * A unit of work that RequestManager runs on its worker thread.
 */
public abstract class BaseRequest {
	protected boolean cancelled;

	/** Runs the request on the worker thread. */
	abstract void perform();

	public void cancel() {
		this.cancelled = true;
	}
}
