package com.nq.familyguardian;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.nq.familyguardian.service.MainService;

class SmsCountdownTimer extends CountDownTimer {
    final SendingSmsDialog dialog;
    final ImageView icon;

    SmsCountdownTimer(SendingSmsDialog _dialog, long millisInFuture, long countDownInterval, ImageView _icon) {
        super(millisInFuture, countDownInterval);
        dialog = _dialog;
        icon = _icon;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The image index is whole seconds left minus one, kept within the five images: the last
        // tick comes with less than a second left, and the first may see the full 6000 ms.
        icon.setImageResource(ParentHomeActivity.timeImageIds[Math.max(0, Math.min(4, (int) millisUntilFinished / 1000 - 1))]);
    }

    @Override
    public void onFinish() {
        // Ask the service to send the sms of this dialog's type
        dialog.activity.timeDialog.dismiss();
        // dialogShown is reset here, on cancel and on back, so all three exits leave the same
        // state.
        dialog.activity.dialogShown = false;
        Intent intent = new Intent(dialog.activity,
                MainService.class);
        intent.setAction("com.netqin.control.MainService.ParentLocate");
        // The dialog type (4 for help, 3 for location) is passed on to the service.
        intent.putExtra("type", dialog.type);
        dialog.activity.startService(intent);
    }
}
