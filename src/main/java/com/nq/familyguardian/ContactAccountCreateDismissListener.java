/*
 * Dialog button listener on the account-creation screen. Any click, whatever its button index,
 * only dismisses the dialog it was clicked in and leaves the activity unchanged.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class ContactAccountCreateDismissListener implements DialogInterface.OnClickListener {
    final ParentsControlContactAccountCreate activity;

    ContactAccountCreateDismissListener(ParentsControlContactAccountCreate parentsControlContactAccountCreate) {
        this.activity = parentsControlContactAccountCreate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
