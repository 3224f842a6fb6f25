/*
 * Handles keys on the SMS countdown dialog. Back stops the timer and clears the activity's shown
 * flag, but returns false so the dialog's normal back handling still runs. Search is consumed so
 * it has no effect, and other keys pass through.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.KeyEvent;

class SmsDialogKeyListener implements DialogInterface.OnKeyListener {
    final SendingSmsDialog dialog;
    final CountDownTimer timer;

    SmsDialogKeyListener(SendingSmsDialog _dialog, CountDownTimer _timer) {
        dialog = _dialog;
        timer = _timer;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                timer.cancel();
                dialog.activity.dialogShown = false;
                break;
            case KeyEvent.KEYCODE_SEARCH:
                result = true;
                break;
        }

        return result;

    }
}
