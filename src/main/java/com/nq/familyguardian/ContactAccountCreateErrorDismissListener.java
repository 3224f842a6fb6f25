/*
 * Dialog button listener on the account-creation screen. Any button index just dismisses that
 * dialog, with no change to the activity's requests, handler or fields.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ContactAccountCreateErrorDismissListener implements DialogInterface.OnClickListener {
    final ParentsControlContactAccountCreate activity;

    ContactAccountCreateErrorDismissListener(ParentsControlContactAccountCreate parentsControlContactAccountCreate) {
        this.activity = parentsControlContactAccountCreate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
