/*
 * Background thread that waits delaySeconds seconds and then clears the static uninstallRequested
 * flag. An interrupt only prints its stack trace, then the flag is cleared early.
 */
package com.nq.familyguardian;

class UninstallProtectionTimerThread extends Thread {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionTimerThread(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    @Override
    public void run() {
        try {
            // delaySeconds is converted to milliseconds; for example, 30 gives a sleep of 30000
            // ms.
            Thread.sleep(this.activity.delaySeconds * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ParentsControlUninstallProtection.uninstallRequested = false;
    }
}
