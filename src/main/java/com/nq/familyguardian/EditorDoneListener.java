/*
 * Keyboard action handler for the child-info screen's nickname field.
 */
package com.nq.familyguardian;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
    final ParentControlChildInfo info;

    EditorDoneListener(ParentControlChildInfo _info) {
        info = _info;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done: hide the keyboard and leave the nickname field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) info
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(info.childNameInput.getWindowToken(), 0);
            info.childNameInput.clearFocus();
        }
        // Returning true for every action, not only Done, marks each one consumed, so the field's
        // default handling, such as moving focus to the next view, does not run.
        return true;
    }
}
