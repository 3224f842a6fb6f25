/*
 * Validates and submits the sign-up form when the keyboard's Done action fires on the
 * account-creation screen. If agreed is not set, the sign-up button is dimmed and disabled and no
 * field is checked. Otherwise the checks run in order: empty email, badly formed email, then
 * password rules. Each failed check shows an alert and stops there. Only when all pass does it
 * start sign-up, store the password encrypted and save the trimmed email as the temporary account.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.PcLogger;
import com.nq.familyguardian.common.SecurePrefs;

class AccountCreateEditorListener implements TextView.OnEditorActionListener {
    final ParentsControlContactAccountCreate createActivity;

    AccountCreateEditorListener(ParentsControlContactAccountCreate _createActivity) {
        createActivity = _createActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions are consumed without effect because the method always returns true.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager mgr = (InputMethodManager) createActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the password field's window token before any alert
            // can appear.
            mgr.hideSoftInputFromWindow(createActivity.passwordEdit.getWindowToken(), 0);

            String content = createActivity.emailEdit.getText().toString()
                    .trim();

            if (createActivity.agreed) {
                createActivity.signUpButton.setTextColor(createActivity
                        .getResources().getColor(R.color.pc_black));
                createActivity.signUpButton.setEnabled(true);
                // The email was trimmed above, so a box holding only spaces counts as empty.
                if (TextUtils.isEmpty(content)) {
                    createActivity.showAlert(createActivity,
                            R.string.text_account_null,
                            R.string.label_netqin_antivirus);
                } else if (!CommonUtils.isValidEmail(content)
                        && !TextUtils.isEmpty(content)) {
                    createActivity.showAlert(createActivity,
                            R.string.text_account_invalid,
                            R.string.label_netqin_antivirus);
                    PcLogger.logValue("1104", 1);
                } else if (!CommonUtils.isValidPassword(createActivity.passwordEdit
                        .getText().toString())) {
                    PcLogger.logValue("1104", 3);
                    createActivity.showAlert(createActivity.context,
                            R.string.pc_password_tip,
                            R.string.label_netqin_antivirus);
                    // Only the password is cleared; the email stays for the next attempt.
                    createActivity.passwordEdit.setText("");
                } else {
                    createActivity.signUpButton.requestFocus();
                    createActivity.attemptSignUp();

                    SecurePrefs.putEncryptedString(createActivity.context,
                            "com.netqin.parentControl", "pc_encrypt_password",
                            createActivity.passwordEdit.getText().toString());

                    // AccountCreateCallback reads this trimmed email back as the temporary account
                    // when the server returns code 0.
                    AppSettings.saveTemporaryAccount(createActivity.context,
                            createActivity.emailEdit.getText().toString().trim());
                }
            } else {
                // White text on the disabled button marks it as unavailable while agreed is unset.
                createActivity.signUpButton.setTextColor(createActivity
                        .getResources().getColor(R.color.pc_white));
                createActivity.signUpButton.setEnabled(false);
            }

        }
        return true;
    }
}
