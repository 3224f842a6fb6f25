/*
 * Key handler shared by all three downloader dialogs, deciding what the back and search keys do.
 */
package com.nq.familyguardian.softupdate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.download.DownloadState;

class DownloadKeyListener implements DialogInterface.OnKeyListener
{
    final SoftwareUpdateDownloader downloader;
    
    DownloadKeyListener(SoftwareUpdateDownloader downloader)
    {
        this.downloader = downloader;
    }
    
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // During a forced update, back is swallowed while the shared task is still
            // downloading; otherwise it exits the app and then finishes the activity. For an
            // optional update, back only finishes the activity, and the static task keeps running.
            if (downloader.autoInstall)
            {
                if (SoftwareUpdateDownloader.downloader != null && SoftwareUpdateDownloader.downloader.getState() == DownloadState.EDownloading)
                    return true;
                CommonUtils.exitApp(downloader);
            }

            downloader.finish();
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) return true;

        return false;
	}
}
