/*
 * Seeds local data on a background thread. It fills website categories, raw resources and binaries
 * when WebsiteFilter has no rows, and browser URLs and installed apps when PCADetailName has none.
 * It adds app categories when the provider query returns zero rows, and skips that step if the
 * cursor is null. Each step runs only while its table is empty, so a later run only writes the log
 * line.
 */
package com.nq.familyguardian;

import android.database.Cursor;

import com.nq.familyguardian.common.LogFileUtil;
import com.nq.familyguardian.db.HistoryProvider;
import com.nq.familyguardian.db.WebsiteDbAdapter;

class InitDataThread extends Thread {

	final ParentControl control;

	InitDataThread(ParentControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		WebsiteDbAdapter adapter = WebsiteDbAdapter.getInstance(this.control.context);
		if (adapter.getRowCount("WebsiteFilter") <= 0) {
			this.control.initWebsiteCategories();
			this.control.copyRawResources();
			this.control.copyBinaries();
		}

		adapter = WebsiteDbAdapter.getInstance(this.control.context);
		if (adapter.getRowCount("PCADetailName") <= 0) {
			// The browser list goes first: the app scan blocks the browsers it names.
			this.control.initBowserUrls();
			this.control.initInstalledApps();
		}

		Cursor cursor = null;

		try {
			cursor = this.control.context.getContentResolver().query(HistoryProvider.appCateUri, null, null,
					null, null);
			if (cursor != null && cursor.getCount() == 0) {
				this.control.initAppCategories();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		LogFileUtil.writeLog(this.control.context, "init data finish!");
	}
}
