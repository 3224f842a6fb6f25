/*
 * Device-admin receiver for this app. It shows a toast when admin rights are granted and supplies
 * the warning text the system shows when the user asks to revoke them.
 */
package com.nq.familyguardian;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NqDeviceAdmin extends DeviceAdminReceiver {

	void showToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public CharSequence onDisableRequested(Context context,
			Intent intent) {
		// The system shows this string to the user in its confirmation before disabling.
		return context.getString(R.string.settings_device_manager_disable);
	}

	@Override
	public void onDisabled(Context context,
			Intent intent) {
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		showToast(context,
				context.getResources().getString(R.string.settings_device_manager_enable));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
