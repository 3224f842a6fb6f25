/*
 * Runnable that calls acquireWakeLock before scheduleStart, so the wake lock is taken before
 * AppService's command is scheduled again.
 */
package com.nq.familyguardian.appprotocol;

import com.nq.familyguardian.common.CommonUtils;

/**
 * The delayed retry of AppService's command.
 */
class ServiceStopTask implements Runnable {
    final AppService service;

    ServiceStopTask(AppService service) {
        this.service = service;
    }

    @Override
    public void run() {
        CommonUtils.acquireWakeLock(service);
        service.scheduleStart();
    }
}
