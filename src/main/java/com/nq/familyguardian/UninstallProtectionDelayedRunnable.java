package com.nq.familyguardian;

class UninstallProtectionDelayedRunnable implements Runnable {
    final ParentsControlUninstallProtection activity;
    final int position;

    UninstallProtectionDelayedRunnable(ParentsControlUninstallProtection parentsControlUninstallProtection, int i) {
        this.activity = parentsControlUninstallProtection;
        this.position = i;
    }

    /**
     * Shows the error dialog for the value given at construction, so the call can be posted to run
     * later.
     */
    @Override
    public void run() {
        this.activity.showErrorDialog(this.position);
    }
}
