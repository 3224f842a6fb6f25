/*
 * Chooses the first screen after start-up and replaces the start screen with it. UI work is posted
 * with runOnUiThread, while the upgrade handling and the checks run on the calling thread.
 */
package com.nq.familyguardian;

import android.content.Intent;

import com.nq.familyguardian.common.CommonUtils;

/**
 * Start-up work that ParentControlRoot runs off the UI thread: removes the lite edition, handles
 * an upgrade, then opens the first screen and closes the start screen.
 */
class StartupChecker implements Runnable {

	final ParentControlRoot root;

	StartupChecker(ParentControlRoot root) {
		this.root = root;
	}

	@Override
	public void run() {
		root.runOnUiThread(new Runnable() {
			public void run() {
				root.checkLiteInstalled();
			}
		});
		root.handleVersionUpgrade();
		final Intent intent;
		// First match wins: an unpaid retail card goes to charging, then the first-run guide, then
		// the no-SIM dialog, else the home screen.
		if (AppSettings.isRetailType(root) && !AppSettings.isCardSuccess(root)) {
			intent = CardChargeActivity.createIntent(root);
		} else if (AppSettings.isParentControlFirst(root)) {
			intent = ParentControlGuideDeclare.createIntent(root);
		} else if (!CommonUtils.isSimReady(root)) {
			intent = new Intent(root, ParentControlNoSimDialog.class);
		} else {
			intent = ParentHomeActivity.createIntent(root);
		}
		// finish is posted after startActivity, so the start screen closes only once the next
		// screen has been requested.
		root.runOnUiThread(new Runnable() {
			public void run() {
				root.startActivity(intent);
				root.finish();
			}
		});
	}
}
