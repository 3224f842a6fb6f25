/*
 * On confirmation, applies the chosen upload interval and marks user upload as enabled in the app
 * settings. Only after both are stored does it reset the upload schedule.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

class EnableServiceClickListener implements DialogInterface.OnClickListener {

    final ParentControlSetting settings;

    EnableServiceClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.applyUploadInterval();
        AppSettings.saveUserUpload(settings.context, true);
        ParentControlSetting.resetUploadSchedule(settings.context);
    }
}
