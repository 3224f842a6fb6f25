/*
 * On confirmation, applies the child age setting, clears the stored URL categories, and then
 * starts the website database update thread, in that order.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;

import com.nq.familyguardian.db.UrlCategoryDb;
import com.nq.familyguardian.db.WebsiteDbAdapter;

class ResetDataClickListener implements DialogInterface.OnClickListener {

    final ParentControlSetting settings;

    ResetDataClickListener(ParentControlSetting _settings) {
        settings = _settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.applyChildAge();
        UrlCategoryDb.getInstance(settings.context).clearUrls();
        settings.noop();
        WebsiteDbAdapter.getInstance(settings.context).startUpdateThread();
    }
}
