/*
 * Dialog button listener that stores the three parent numbers typed into the settings screen's
 * edit fields, then redraws the shown numbers.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class SaveNumbersClickListener implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;

    SaveNumbersClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.saveParentNumbers(settings.context,
                settings.numberOneEdit.getText().toString(),
                settings.numberTwoEdit.getText().toString(),
                settings.numberThreeEdit.getText().toString());
        // Runs after the save so the refreshed view reads the numbers just written.
        settings.refreshParentNumbers();
    }
}
