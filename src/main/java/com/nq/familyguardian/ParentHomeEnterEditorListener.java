/*
 * Starts login from the password field's Done action on the login screen.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class ParentHomeEnterEditorListener implements TextView.OnEditorActionListener {
    final ParentHomeEnter enter;

    ParentHomeEnterEditorListener(ParentHomeEnter _enter) {
        enter = _enter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // hide soft keyboard and log in on the done action
            InputMethodManager mgr = (InputMethodManager) enter
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(enter.passwordField.getWindowToken(), 0);
            // Focus leaves the password field and moves to the login button before login() runs.
            enter.passwordField.clearFocus();

            enter.loginButton.requestFocus();
            enter.login();
        }
        // Every action is reported as handled, so the editor's default behaviour never runs.
        return true;
    }
}
