/*
 * Background thread that hands the browser-list data fetched by UpdateVersionRequest to an
 * UpdateFileHandler, sized by the owner's browserDataSize, then logs a warning.
 */
package com.nq.familyguardian.report.request;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.util.UpdateFileHandler;

class BrowserListThread extends Thread {
	final UpdateVersionRequest owner;
	
	BrowserListThread(UpdateVersionRequest owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// browserDataSize is assigned before start() is called on this thread, so this read sees
		// the downloaded size.
		UpdateFileHandler handler =
				new UpdateFileHandler(owner.context, owner.browserDataSize);
		// 2 selects the browser list data
		handler.handleUpdate(2);

		Logger.logWarning("test",
				"updateFile - TYPE_WEE_BROWSER");
	}
}
