/*
 * Cancel-button handler for the contact picker: it sets RESULT_CANCELED and closes
 * AddContractBySearchBar without touching its selection.
 */
package com.nq.familyguardian.contacts;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AddContractBySearchBar activity;

    CancelClickListener(AddContractBySearchBar activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The caller knows nothing was added.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
