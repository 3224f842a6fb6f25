package com.nq.familyguardian;

import android.content.DialogInterface;

/**
 * Button handler with an empty body. The settings field is unused here.
 */
class NoOpClickListener2 implements DialogInterface.OnClickListener {
    final ParentControlSetting settings;

    NoOpClickListener2(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
