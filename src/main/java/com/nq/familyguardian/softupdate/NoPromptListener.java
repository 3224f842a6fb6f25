/*
 * Handles the install dialog's no-prompt button. It deletes the downloaded APK if there is one,
 * resets the stored update type to 0 and closes the activity, so no update is left pending.
 */
package com.nq.familyguardian.softupdate;

import android.text.TextUtils;
import android.view.View;

import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.util.UpdatePrefs;

import java.io.File;

class NoPromptListener implements View.OnClickListener
{
    final SoftwareUpdateDownloader downloader;
    
    NoPromptListener(SoftwareUpdateDownloader downloader)
    {
        this.downloader = downloader;
    }
    
	@Override
	public void onClick(View v)
	{
		// The empty check skips file deletion when no path has been set yet.
		if (!TextUtils.isEmpty(SoftwareUpdateDownloader.apkPath))
        {
            File apkFile = new File(SoftwareUpdateDownloader.apkPath);
            if (apkFile.exists())
                Logger.setEnabled(apkFile.delete());
        }
        UpdatePrefs.setUpdateType(downloader, 0);
        downloader.finish();
	}
}
