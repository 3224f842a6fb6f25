package com.nq.familyguardian;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class OverlaySettingsClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    OverlaySettingsClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Opens the system "draw over other apps" screen for this app; LockActivity needs it.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
