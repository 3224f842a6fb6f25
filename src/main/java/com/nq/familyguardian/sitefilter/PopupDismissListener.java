/*
 * Dismiss callback that FilterItemClickListener puts on its popup; onDismiss does nothing, so
 * closing the popup has no side effect.
 */
package com.nq.familyguardian.sitefilter;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final FilterItemClickListener itemClick;

    PopupDismissListener(final FilterItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    public void onDismiss() {
    }
}
