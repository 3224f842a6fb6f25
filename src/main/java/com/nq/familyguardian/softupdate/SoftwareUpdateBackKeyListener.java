/*
 * Key listener for a SoftwareUpdate dialog that turns the back key into a full app exit and
 * consumes it; every other key passes through because it returns false.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nq.familyguardian.common.CommonUtils;

class SoftwareUpdateBackKeyListener implements DialogInterface.OnKeyListener
{
    final SoftwareUpdate activity;

    SoftwareUpdateBackKeyListener(SoftwareUpdate activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            CommonUtils.exitApp(activity);
            return true;
        }
        return false;
    }
}
