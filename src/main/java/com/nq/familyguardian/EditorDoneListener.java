package com.nq.familyguardian;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
    final ParentControlChildInfo info;

    EditorDoneListener(ParentControlChildInfo _info) {
        info = _info;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE: hide the keyboard and leave the nickname field.
        if (actionId == 6) {
            InputMethodManager imm = (InputMethodManager) info
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(info.childNameInput.getWindowToken(), 0);
            info.childNameInput.clearFocus();
        }
        return true;
    }
}
