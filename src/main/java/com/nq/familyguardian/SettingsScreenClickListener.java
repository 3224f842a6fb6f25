/*
 * Dialog button listener that starts, from the given activity, the Intent it was built with; the
 * caller decides which screen that Intent opens.
 */
package com.nq.familyguardian;

import android.content.DialogInterface;
import android.content.Intent;

/** Opens the system settings screen where the parent grants what monitoring needs. */
class SettingsScreenClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;
    final Intent screen;

    SettingsScreenClickListener(ParentControlActivity activity, Intent screen)
    {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.startActivity(screen);
    }
}
