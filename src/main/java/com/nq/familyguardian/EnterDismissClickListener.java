/*
 * Closes the clicked dialog; the ParentHomeEnter reference it holds is never used.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class EnterDismissClickListener implements DialogInterface.OnClickListener {
    final ParentHomeEnter enter;

    EnterDismissClickListener(ParentHomeEnter _enter) {
        enter = _enter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
