/*
 * Handles the progress dialog's exit button. It resets the shared DownloadTask, deletes its files
 * and clears the static reference so that the next onCreate starts a fresh download, then closes
 * the activity; for update type 2 it exits the whole app first.
 */
package com.nq.familyguardian.softupdate;

import android.view.View;

import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.util.UpdatePrefs;

class DownloadCancelListener implements View.OnClickListener
{
    final SoftwareUpdateDownloader downloader;
    
    DownloadCancelListener(SoftwareUpdateDownloader downloader)
    {
        this.downloader = downloader;
    }
    
	@Override
	public void onClick(View v)
	{
		if (SoftwareUpdateDownloader.downloader != null)
        {
            SoftwareUpdateDownloader.downloader.reset();
            SoftwareUpdateDownloader.downloader.deleteFiles();
            SoftwareUpdateDownloader.downloader = null;
        }
        downloader.downloadSizeText.setText("");
        
        int updateType = UpdatePrefs.getUpdateType(downloader.getApplicationContext(), 0);
        
        // Type 2 is the forced-update value that UpdateChecker stores, so cancelling a forced
        // download leaves the app.
        if (updateType == 2)
        {
         	CommonUtils.exitApp(downloader);
        }
        
    	downloader.finish();
	}
}
