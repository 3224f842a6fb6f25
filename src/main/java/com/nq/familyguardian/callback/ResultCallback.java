/*
 * Callback that receives a single BookRecord result.
 */
package com.nq.familyguardian.callback;

import com.nq.familyguardian.config.BookRecord;

public interface ResultCallback
{
	public void onResult(BookRecord record);
}
