/*
 * Watches the site input text and enables or disables the edit dialog's positive button as the
 * text changes.
 */
package com.nq.familyguardian.sitefilter;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

class SiteInputWatcher implements TextWatcher {
    final SiteFilterList list;

    SiteInputWatcher(SiteFilterList list) {
        this.list = list;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing happens while editDialog is null.
        if (list.editDialog != null) {
            // Only an empty field disables OK; a field of spaces still enables it, and
            // AddSiteDialogListener then rejects it with a toast.
            if (s.length() == 0) {
                list.editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            } else {
                list.editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        }
    }

}
