/*
 * Listener for a scan: start, end, an error message, and each ContactDetail found.
 */
package com.nq.familyguardian.callback;

import com.nq.familyguardian.config.ContactDetail;

public interface ScanListener {
	
	public void onStart();
	
	public void onEnd();
	
	public void onError(String error);
	
	public void onItem(ContactDetail contactDetail);
}
