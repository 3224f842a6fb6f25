/*
 * Button handler that opens the system screen for granting device administrator rights to the
 * NqDeviceAdmin receiver.
 */
package com.nq.familyguardian;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

class DeviceAdminClickListener implements DialogInterface.OnClickListener
{
    final ParentControlActivity activity;

    DeviceAdminClickListener(ParentControlActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        // start device manager active list
        ComponentName deviceCN = new ComponentName(activity, NqDeviceAdmin.class);
        // The device admin extra names which receiver the system should activate. The explanation
        // extra supplies the declaration string the system shows on that screen.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceCN);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                activity.getString(R.string.enable_device_manager_declare));
        // This only starts the screen; whether the user grants the rights is not checked here.
        activity.startActivity(intent);
    }
}
