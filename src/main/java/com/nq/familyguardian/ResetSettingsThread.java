/*
 * Sets every switch in SETTING_KEYS to true on a separate thread, then signals the settings
 * screen's handler with message 1.
 */
package com.nq.familyguardian;

/**
 * Restores the switches of SETTING_KEYS to their default, on, then lets RestoreHandler redraw the
 * screen and toast.
 */
class ResetSettingsThread extends Thread {
    final ParentControlSetting settings;

    ResetSettingsThread(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void run() {
        for (String key : ParentControlSetting.SETTING_KEYS) {
            AppSettings.putBooleanPref(settings.context, key, true);
        }
        // Sent only after the loop, so the redraw sees every key already set to true.
        settings.handler.sendEmptyMessage(1);
    }
}
