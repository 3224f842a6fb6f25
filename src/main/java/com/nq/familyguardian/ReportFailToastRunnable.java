package com.nq.familyguardian;

import android.widget.Toast;

/**
 * Shows a short report-failure toast on the callback's activity.
 */
class ReportFailToastRunnable implements Runnable
{
    final ReportCallback host;

    ReportFailToastRunnable(ReportCallback callback)
    {
        host = callback;
    }

    @Override
    public void run()
    {
        Toast.makeText(host.activity, R.string.pc_report_fail, Toast.LENGTH_SHORT).show();
    }
}
