/*
 * Handles the install dialog's cancel button. It drops the finished DownloadTask and its
 * notification and closes the activity, then exits the app for a forced update or stores
 * softwareupdatetype 1 so the update stays pending.
 */
package com.nq.familyguardian.softupdate;

import android.view.View;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.util.AppSettingKey;
import com.nq.familyguardian.util.SettingsHolder;

class DownloadDismissListener implements View.OnClickListener
{
    final SoftwareUpdateDownloader downloader;
    
    DownloadDismissListener(SoftwareUpdateDownloader downloader)
    {
        this.downloader = downloader;
    }
    
	@Override
	public void onClick(View v)
	{
		if (SoftwareUpdateDownloader.downloader != null)
        {
            SoftwareUpdateDownloader.downloader.cancelNotification();
            SoftwareUpdateDownloader.downloader = null;
        }
        
        downloader.finish();
        
        // autoInstall was derived from update type 2 in onCreate, so only a forced update exits
        // here.
        if (downloader.autoInstall) CommonUtils.exitApp(downloader);
        else SettingsHolder.getInstance2(downloader).preferences.putInt(AppSettingKey.softwareupdatetype, 1);
	}
}
