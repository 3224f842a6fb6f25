/*
 * Close button handler that calls notifyBlocked on the SiteBlockActivity and then finishes it, in
 * that order.
 */
package com.nq.familyguardian.sitefilter;

import android.view.View;

class SiteBlockCloseListener implements View.OnClickListener {
    final SiteBlockActivity activity;

    SiteBlockCloseListener(SiteBlockActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.notifyBlocked();
        activity.finish();
    }

}
