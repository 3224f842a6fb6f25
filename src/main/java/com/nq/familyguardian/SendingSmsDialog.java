/*
 * Shows a countdown before an SMS of the given type goes out: type 4 uses the help layout and any
 * other type uses the location layout. The dialog starts a SmsCountdownTimer and shares that one
 * timer with the cancel button listener and the key listener. Either listener can therefore stop
 * the timer before it finishes.
 */
package com.nq.familyguardian;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

class SendingSmsDialog extends Dialog {

    final ParentHomeActivity activity;
    private View contentView;
    int type;

    protected SendingSmsDialog(ParentHomeActivity _activity, Context context,
                               int theme, int _type) {
        super(context, theme);
        activity = _activity;
        type = _type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (type == 4) {
            contentView = activity.layoutInflater.inflate(R.layout.pc_send_help_sms, null);
        } else {
            contentView = activity.layoutInflater.inflate(R.layout.pc_send_location_sms, null);
        }

        setContentView(contentView);

        ImageView icon = (ImageView) findViewById(R.id.countdown_image);
        // 6000 ms in 1000 ms steps makes a six-second countdown, with each tick updating the
        // countdown image.
        CountDownTimer timer = new SmsCountdownTimer(this, 6000, 1000, icon);
        timer.start();

        // The sms is sent when the countdown ends, unless cancelled first
        View cancelButton = contentView.findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(new CancelSmsClickListener(this, timer));
        setOnKeyListener(new SmsDialogKeyListener(this, timer));

    }
}
