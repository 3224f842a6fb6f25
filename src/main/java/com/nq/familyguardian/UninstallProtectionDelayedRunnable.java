/*
 * Runnable that wraps showErrorDialog with a string resource id fixed at construction, so the call
 * can be handed off and run later on the uninstall-protection screen.
 */
package com.nq.familyguardian;

class UninstallProtectionDelayedRunnable implements Runnable {
    final ParentsControlUninstallProtection activity;
    final int messageResourceId;

    UninstallProtectionDelayedRunnable(ParentsControlUninstallProtection parentsControlUninstallProtection, int messageResourceId) {
        this.activity = parentsControlUninstallProtection;
        this.messageResourceId = messageResourceId;
    }

    @Override
    public void run() {
        this.activity.showErrorDialog(this.messageResourceId);
    }
}
