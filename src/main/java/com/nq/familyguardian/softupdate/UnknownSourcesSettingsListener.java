/*
 * Button in the install guide that closes the guide and opens the system settings where installs
 * from unknown sources can be allowed. On API 14 and later it opens the security settings screen;
 * on older versions it opens the settings app's ApplicationSettings activity by component name.
 */
package com.nq.familyguardian.softupdate;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

class UnknownSourcesSettingsListener implements View.OnClickListener
{
    final SoftwareUpdateDownloader downloader;

    UnknownSourcesSettingsListener(SoftwareUpdateDownloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public void onClick(View v)
    {
        // The guide is cancelled before settings open, so it is gone when the user comes back.
        downloader.guideDialog.cancel();
        Intent intent;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        }else{
        	intent = new Intent("Intent.ACTION_VIEW");
        	intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.ApplicationSettings"));
        }
		downloader.startActivity(intent);
    }
}
