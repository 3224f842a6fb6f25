/*
 * Handles the download dialog's single action button, and the button's current label decides what
 * a click does. The minimize label either sends the user to the home screen during a forced
 * update, keeping the activity alive, or closes the downloader activity. The retry and paused
 * labels restart the DownloadTask held in SoftwareUpdateDownloader's static field. The listener
 * reads and changes the activity's package-private views and shares that static task with the
 * other listeners.
 */
package com.nq.familyguardian.softupdate;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alvotec.NetworkUtils;
import com.nq.familyguardian.R;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.download.DownloadTask;

class DownloadButtonListener implements View.OnClickListener
{
    final SoftwareUpdateDownloader downloader;
    
    DownloadButtonListener(SoftwareUpdateDownloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch is by the button's visible text, so a change to these string resources changes
        // which branch runs.
        String text = ((Button) v).getText().toString();
        if (text.equals(downloader.getString(R.string.soft_update_minimize)))
        {
            // With autoInstall set, the activity is not finished: starting the launcher leaves it,
            // and its download, in the background.
            if(downloader.autoInstall) {
            	Intent home = new Intent(Intent.ACTION_MAIN); 
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                home.addCategory(Intent.CATEGORY_HOME); 
                downloader.startActivity(home);
            } else	{
            	downloader.finish();
            }

        }
        else if (text.equals(downloader.getString(R.string.retry_download)) || text.equals(downloader.getString(R.string.tip_downloading_paused)))
        {
            try
            {
                // Without a network the click only shows a toast and leaves the failure UI as it
                // was.
                if (NetworkUtils.isNetworkAvailable(downloader) == false)
                {
                    Toast.makeText(downloader.getApplicationContext(), R.string.no_network_for_downloading, Toast.LENGTH_SHORT).show();
                    return;
                }

                // roll back
                downloader.runBackgroundButton.setVisibility(View.GONE);
                downloader.downloadLabelText.setText(R.string.tip_downloading);

                // An existing static task is reused, so a paused download resumes through the same
                // object; a new one is created only when a cancel, dismiss or install has cleared
                // it.
                if (SoftwareUpdateDownloader.downloader == null)
                    SoftwareUpdateDownloader.downloader = new DownloadTask(downloader, downloader.url, SoftwareUpdateDownloader.apkPath);

                SoftwareUpdateDownloader.downloader.startDownload();
            }
            catch (Exception e)
            {
                Logger.logVerbose(downloader.logTag, "Exception:" + e.getCause());
                // Any failure puts back the retry button and the failure label so the user can try
                // again.
                downloader.runBackgroundButton.setVisibility(View.VISIBLE);
                downloader.downloadLabelText.setText(R.string.download_fail);
            }
        }
    }
}
