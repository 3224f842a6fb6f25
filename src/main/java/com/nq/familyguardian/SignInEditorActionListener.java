/*
 * Handles the keyboard action on the sign-in password field. On Done it hides the soft keyboard
 * and moves focus to the sign-in button. Then, only when the agreed flag is set, it checks the
 * password length before starting sign-in.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SignInEditorActionListener implements TextView.OnEditorActionListener {
    final ParentsControlSignIn activity;

    SignInEditorActionListener(ParentsControlSignIn parentsControlSignIn) {
        this.activity = parentsControlSignIn;
    }

    /**
     * Acts only on EditorInfo.IME_ACTION_DONE; every action is reported as consumed.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.passwordEdit.getWindowToken(), 0);
            this.activity.signInButton.requestFocus();
            // The button follows the agreed flag: black text and enabled when it is set, white
            // text and disabled otherwise, so sign-in is never started without it.
            if (this.activity.agreed) {
                this.activity.signInButton.setTextColor(this.activity.getResources().getColor(R.color.pc_black));
                this.activity.signInButton.setEnabled(true);
                // Lengths of 6 to 20 characters inclusive are accepted. For example, 5 or 21
                // characters show PASSWORD_ERROR and empty the field, while 6 or 20 go on to
                // attemptSignIn.
                if (this.activity.passwordEdit.getText().toString().length() < 6 || this.activity.passwordEdit.getText().toString().length() > 20) {
                    this.activity.showErrorDialog(R.string.PASSWORD_ERROR);
                    this.activity.passwordEdit.setText("");
                } else {
                    this.activity.attemptSignIn();
                    this.activity.passwordEdit.clearFocus();
                }
            } else {
                this.activity.signInButton.setTextColor(this.activity.getResources().getColor(R.color.pc_white));
                this.activity.signInButton.setEnabled(false);
            }
        }
        return true;
    }
}
