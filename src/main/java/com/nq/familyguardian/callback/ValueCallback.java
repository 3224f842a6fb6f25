/*
 * Callback for a string value and for its change with a success flag.
 */
package com.nq.familyguardian.callback;

public interface ValueCallback {

	public void onValue(String value);

	public void onValueChanged(String value, boolean successful);
}
