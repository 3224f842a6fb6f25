/*
 * Gets accessibility events on the main thread and filters them cheaply there: events with no
 * package or text, with the website switch off, from packages not in the browser list, or
 * repeating the last address are dropped. Each remaining address goes to one worker thread, so
 * checks run one at a time in arrival order and the database and server work stays off the event
 * callback. check decides from WebsiteDbAdapter's lists first and falls back to URL categories.
 */
package com.nq.familyguardian.monitor;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.nq.familyguardian.AppSettings;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.db.WebsiteDbAdapter;
import com.nq.familyguardian.sitefilter.SiteBlockActivity;
import com.nq.familyguardian.urlcategory.UrlCategoryChecker;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accessibility service that reads the address an allowed browser (CommonUtils.getBrowserActivities)
 * shows, from the text of the events Android sends. Each new address is checked off the main
 * thread while the website filter is on: allow list, block list, then the categories blocked for
 * the child's age (cache first, then the URL category server); a forbidden site brings up the
 * website block notice (SiteBlockActivity type 1).
 */
public class UrlMonitorService extends AccessibilityService {

	/**
	 * One thread, so checks queue behind each other; shutdown in onDestroy lets queued ones finish
	 * but accepts no more.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private String lastUrl = "";

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getPackageName() == null || event.getText().isEmpty()
				|| !AppSettings.isPrefEnabled(this, "website_control_button")) {
			return;
		}
		// Only the first text item, trimmed, is taken as the address.
		final String url = String.valueOf(event.getText().get(0)).trim();
		if (url.length() == 0 || url.equals(lastUrl)
				|| !CommonUtils.isPackageInList(this, event.getPackageName().toString())) {
			return;
		}
		// Set before the check runs, so each address is checked once per change even while its
		// check is pending; going back to an earlier address after another one checks it again.
		lastUrl = url;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				check(url);
			}
		});
	}

	final void check(String url) {
		WebsiteDbAdapter db = WebsiteDbAdapter.getInstance(this);
		// 1 means blocked by the lists and goes straight to the notice; 0 means the lists do not
		// decide, so categories are consulted; any other value shows nothing.
		int type = db.getWebsiteType(url, false);
		if (type == 0) {
			UrlCategoryChecker checker = new UrlCategoryChecker(this);
			// The true call reads the cache; a first element of -1 means no cached entry, and only
			// then is the server asked.
			ArrayList categories = checker.checkCategory(url, true);
			boolean cached = (Integer) categories.get(0) != -1;
			if (!cached) {
				categories = checker.checkCategory(url, false);
			}
			// -1 when none of the categories is blocked.
			int blockedId = db.findBlockedId(categories);
			// A server answer is kept by its blocked category, if any, so the cache decides alike.
			if (!cached && (Integer) categories.get(0) != -1) {
				// e.g. server categories [5, 12] with 12 blocked save 12, so the next cache read
				// yields the blocked one; with none blocked the first, 5, is saved. A -1 server
				// answer is not cached, so that address asks the server again next time.
				checker.saveCategory(url, blockedId != -1 ? blockedId : (Integer) categories.get(0));
			}
			type = blockedId != -1 ? 1 : 0;
		}
		if (type == 1) {
			Intent intent = SiteBlockActivity.newIntent(this);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onDestroy() {
		worker.shutdown();
		super.onDestroy();
	}
}
