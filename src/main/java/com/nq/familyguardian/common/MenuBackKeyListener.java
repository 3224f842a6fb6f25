/*
 * Dialog key listener that swallows the search and back keys so they cannot dismiss or affect the
 * dialog.
 */
package com.nq.familyguardian.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuBackKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
return true;
        case KeyEvent.KEYCODE_BACK: 
            return true;
        default:
            break;
        }

        // Returning false lets the dialog handle every other key normally.
        return false;
    }
}
