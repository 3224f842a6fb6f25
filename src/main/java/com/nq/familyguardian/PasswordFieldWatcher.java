/*
 * Enables or disables the positive button of two settings dialogs as text is typed. After any
 * change, the parent-number dialog's button is enabled when at least one of its three number
 * fields holds text. During a change, the SMS dialog's button is enabled when the edited text is
 * non-empty.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

class PasswordFieldWatcher implements TextWatcher {

    final ParentControlSetting settings;

    PasswordFieldWatcher(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (settings.parentNumberDialog != null) {
            // Fields are compared without trimming, so a field holding only spaces still enables
            // the button.
            if (settings.numberOneEdit.getText().toString().equals("")
                    && settings.numberTwoEdit.getText().toString().equals("")
                    && settings.numberThreeEdit.getText().toString().equals("")) {
                settings.parentNumberDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else {
                settings.parentNumberDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (settings.smsDialog != null) {
            // Here s is the text of whichever field fired the event, not of all the fields
            // together.
            if (s.length() == 0) {
                settings.smsDialog
                        .getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                        false);
            } else {
                settings.smsDialog
                        .getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                        true);
            }
        }
    }
}
