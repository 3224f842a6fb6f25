package com.nq.familyguardian.contacts;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AddContractBySearchBar activity;

    CancelClickListener(AddContractBySearchBar addcontractbysearchbar) {
        activity = addcontractbysearchbar;
    }

    @Override
    public void onClick(View view) {
        // Result 0 is RESULT_CANCELED, so the caller knows nothing was added.
        activity.setResult(0);
        activity.finish();
    }
}
