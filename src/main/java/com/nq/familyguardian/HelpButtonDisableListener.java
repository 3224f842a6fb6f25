/*
 * Turns the children help button off on confirmation. The switch shows the unchecked box, the
 * status text shows the closed message, and the help_button_setting preference is stored as false.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class HelpButtonDisableListener implements DialogInterface.OnClickListener {

    final ParentControlSetting settings;

    HelpButtonDisableListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.childrenSwitch.setBackgroundResource(R.drawable.check_box_false);
        settings.childrenSafeStateText.setText(R.string.pc_children_sos_close);
        AppSettings.putBooleanPref(settings.context, "help_button_setting", false);
    }
}
