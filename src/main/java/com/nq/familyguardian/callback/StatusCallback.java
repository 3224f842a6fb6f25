/*
 * Callback reporting success, failure or cancellation, each with a string payload.
 */
package com.nq.familyguardian.callback;

public interface StatusCallback
{
	public void onSuccess(String data);
	public void onFailure(String data);
	public void onCancel(String data);
}
