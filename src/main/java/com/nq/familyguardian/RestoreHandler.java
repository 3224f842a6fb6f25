/*
 * Refreshes the settings screen when a restore step reports back on the main thread. Message 1
 * also shows the restore-complete toast, message 2 refreshes without one, and other codes are
 * ignored.
 */
package com.nq.familyguardian;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RestoreHandler extends Handler {

    final ParentControlSetting settings;

    RestoreHandler(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                settings.refreshSettings();
                Toast.makeText(
                        settings.context,
                        R.string.pc_system_restore_complete,
                        Toast.LENGTH_SHORT).show();
                break;
            case 0x02:
                settings.refreshSettings();
                break;
        }
    }

}
