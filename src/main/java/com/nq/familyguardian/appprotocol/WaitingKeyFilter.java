/*
 * Returning true marks Back and search as handled, so Back cannot dismiss the dialog; other keys
 * return false and keep their default handling.
 */
package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows Back and search on the loading dialog.
 */
class WaitingKeyFilter implements DialogInterface.OnKeyListener {
    WaitingKeyFilter(WaitingActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
