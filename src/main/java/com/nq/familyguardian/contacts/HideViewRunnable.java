/*
 * Runnable that sets the picker's charHintView to GONE; it touches a view, so it has to run on the
 * UI thread.
 */
package com.nq.familyguardian.contacts;

import android.view.View;

class HideViewRunnable implements Runnable {
    // 黑名单中添加联系人页面
    final AddContractBySearchBar activity;

    HideViewRunnable(AddContractBySearchBar activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.charHintView.setVisibility(View.GONE);
    }
}
