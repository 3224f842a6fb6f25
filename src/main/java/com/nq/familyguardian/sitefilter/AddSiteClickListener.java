/*
 * Handles the add button. It rejects blank input and input with spaces by showing a toast.
 * Otherwise it hands the text to the list's addEntryFromInput and hides the soft keyboard.
 */
package com.nq.familyguardian.sitefilter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nq.familyguardian.R;

class AddSiteClickListener implements View.OnClickListener {
    final SiteFilterList list;

    AddSiteClickListener(SiteFilterList list) {
        this.list = list;
    }

    public void onClick(View v) {
        // The text is trimmed first, so "a.com " passes but "a b.com" has an inner space and shows
        // the pc_text_null toast.
        if (TextUtils.isEmpty(list.inputEdit.getText().toString().trim()) || list.inputEdit.getText().toString().trim().contains(" ")) {
            Toast.makeText(list.context, R.string. pc_text_null, Toast.LENGTH_SHORT).show();
        } else {
            // The entry is added before the keyboard is hidden; both use the same inputEdit field.
            list.addEntryFromInput();
            ((InputMethodManager) list.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(list.inputEdit.getWindowToken(), 0);
        }
    }

}
