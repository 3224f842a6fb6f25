/*
 * View click handler that opens the system usage access settings, shows a masking guide through
 * ParentControlActivity and dismisses the dialog it was built with.
 */
package com.nq.familyguardian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

// go to 'usage^access' menu
class UsageAccessClickListener implements View.OnClickListener
{
    final ParentControlActivity activity;
    final Context context;
    final AlertDialog dialog;

    UsageAccessClickListener(ParentControlActivity activity, Context context, AlertDialog dialog)
    {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try
        {
            // Request code 8 lets the activity recognize the return in onActivityResult. If the
            // settings screen cannot be started, the error is only printed, and the guide and the
            // dismissal still run.
            activity.startActivityForResult(intent, 8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        activity.showMaskingGuide(context);
        dialog.dismiss();
    }
}
