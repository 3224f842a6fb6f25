/*
 * Saves the SOS message typed in a settings dialog and shows the stored text on the settings
 * screen; empty input is ignored.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class SosMessageConfirmListener implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;
    final EditText input;

    SosMessageConfirmListener(ParentControlSetting _settings, EditText _input) {
        settings = _settings;
        input = _input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!input.getText().toString()
                .equals("")) {
            // Length counts characters, so 69 is the longest text accepted; at 70 or more the
            // field is cleared and a toast is shown instead.
            if (input.getText().toString().length() >= 70) {
                input.setText("");
                Toast.makeText(
                        settings.context,
                        settings.getString(R.string.pc_set_sos_msg), 1000)
                        .show();
            } else {
                AppSettings.saveHelpSmsContent(
                        settings.context,
                        input.getText().toString());
                // The label shows the value read back from the settings, not the typed text.
                settings.quickHelpText.setText(AppSettings
                        .getHelpSmsContent(settings.context));
            }
        }
    }
}
