/*
 * Click listener for the confirm action on the uninstall-protection screen. If the settings mark
 * the child as deleted, it opens ParentControlUninstallServer and finishes this screen with no
 * password check. Otherwise it hands over to checkPasswordAndProceed.
 */
package com.nq.familyguardian;

import android.content.Intent;
import android.view.View;

class UninstallProtectionClickListener implements View.OnClickListener {
    final ParentsControlUninstallProtection activity;

    UninstallProtectionClickListener(ParentsControlUninstallProtection parentsControlUninstallProtection) {
        this.activity = parentsControlUninstallProtection;
    }

    @Override
    public void onClick(View view) {
        if (AppSettings.isChildDeleted(this.activity.context)) {
            Intent intent = new Intent();
            intent.setClass(this.activity, ParentControlUninstallServer.class);
            this.activity.startActivity(intent);
            this.activity.finish();
            return;
        }
        this.activity.checkPasswordAndProceed();
    }
}
