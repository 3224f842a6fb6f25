/*
 * Cancels a pending SMS countdown from the sending dialog's cancel button. It stops the timer,
 * closes the activity's countdown dialog, clears its shown flag, and then shows a toast naming the
 * kind of message that was dropped.
 */
package com.nq.familyguardian;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

class CancelSmsClickListener implements View.OnClickListener {
    final SendingSmsDialog dialog;
    final CountDownTimer timer;

    CancelSmsClickListener(SendingSmsDialog _dialog, CountDownTimer _timer) {
        dialog = _dialog;
        timer = _timer;
    }

    @Override
    public void onClick(View v) {
        // Cancelling first keeps the timer from reaching its finish step, which would otherwise
        // start the sending service.
        timer.cancel();
        dialog.activity.timeDialog.dismiss();
        dialog.activity.dialogShown = false;

        // Types other than 3 and 4 end without a toast.
        if (dialog.type == 4) { // help sms
            Toast.makeText(dialog.activity,
                    R.string.pc_cancle_help_sms, Toast.LENGTH_SHORT)
                    .show();
        } else if (dialog.type == 3) { // location sms
            Toast.makeText(dialog.activity,
                    R.string.pc_cancle_location_sms, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
