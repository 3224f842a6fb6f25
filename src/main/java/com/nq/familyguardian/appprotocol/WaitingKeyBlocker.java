/*
 * Returning true for the search key marks it handled; every other key, Back included, returns
 * false and gets the dialog's default handling.
 */
package com.nq.familyguardian.appprotocol;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the search key on the wait dialog; Back still cancels it unless cancel is locked.
 */
class WaitingKeyBlocker implements DialogInterface.OnKeyListener {
    WaitingKeyBlocker(WaitingActivity activity) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
