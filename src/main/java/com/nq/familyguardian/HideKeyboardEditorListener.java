/*
 * Hides the soft keyboard for a settings-screen text field when its Done action fires, then takes
 * focus away from that field.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
    final ParentControlSetting settings;
    final EditText input;

    HideKeyboardEditorListener(ParentControlSetting _settings, EditText _input) {
        settings = _settings;
        input = _input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only on the Done action is the keyboard hidden and focus dropped from the field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) settings
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            input.clearFocus();
        }
        // Returning true for every action means the editor's default handling never runs, even for
        // actions other than Done.
        return true;
    }
}
