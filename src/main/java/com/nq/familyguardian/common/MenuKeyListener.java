/*
 * Dialog key listener that swallows only the search key; back still works.
 */
package com.nq.familyguardian.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        default:
            break;
        }

        return false;
    }
}
