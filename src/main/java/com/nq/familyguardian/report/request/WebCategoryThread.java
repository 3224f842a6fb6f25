/*
 * Background thread that passes the web-category data fetched by UpdateVersionRequest to an
 * UpdateFileHandler, using the owner's freeDataSize, then logs a warning.
 */
package com.nq.familyguardian.report.request;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.util.UpdateFileHandler;

class WebCategoryThread extends Thread {
	final UpdateVersionRequest owner;
	
	WebCategoryThread(UpdateVersionRequest owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		UpdateFileHandler handler = 
				new UpdateFileHandler(owner.context, owner.freeDataSize);
		// 1 selects the web category data
		handler.handleUpdate(1);

		Logger.logWarning("test",
				"updateFile - TYPE_WEB_CATEGORY");
	}
}
