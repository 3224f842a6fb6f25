/*
 * Confirm button for turning parental control off: saves the master switch as off, calls
 * toggleMainService with 0, cancels notification 111 and redraws the settings.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

import com.nq.familyguardian.util.NotificationHelper;

class TurnOffAllClickListener implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;

    TurnOffAllClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With the master switch off, refreshSettings draws every dependent switch off.
        AppSettings.saveParentControlButton(settings.context, false);
        settings.toggleMainService(0);
        NotificationHelper.cancelNotification(settings.context, null, 111);
        // Runs last, so the redraw reads the master switch already saved as off.
        settings.refreshSettings();
    }
}
