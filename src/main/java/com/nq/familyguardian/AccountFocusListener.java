/*
 * Shows the empty-account alert when the watched view loses focus while the email box is empty or
 * holds only spaces. Gaining focus, or losing it with text present, does nothing. The email field
 * is checked whatever view fired the event.
 */
package com.nq.familyguardian;

import android.text.TextUtils;
import android.view.View;

class AccountFocusListener implements View.OnFocusChangeListener {
    final ParentsControlContactAccountCreate createActivity;

    AccountFocusListener(ParentsControlContactAccountCreate _createActivity) {
        createActivity = _createActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus
                && TextUtils.isEmpty(createActivity.emailEdit.getText()
                        .toString().trim())) {
            createActivity.showAlert(createActivity,
                    R.string.text_account_null, R.string.label_netqin_antivirus);
        }
    }
}
