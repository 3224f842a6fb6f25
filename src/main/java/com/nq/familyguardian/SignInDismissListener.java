/*
 * Dialog button listener on the sign-in screen. Any button index just dismisses the dialog that
 * was clicked, with nothing else changed.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class SignInDismissListener implements DialogInterface.OnClickListener {
    final ParentsControlSignIn activity;

    SignInDismissListener(ParentsControlSignIn parentsControlSignIn) {
        this.activity = parentsControlSignIn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
