/*
 * Runs when the user taps install after a download. It clears the shared task and its
 * notification, then checks that the APK at SoftwareUpdateDownloader.apkPath still exists. If the
 * system setting for installing from unknown sources is off, it shows the activity's guide dialog,
 * whose button opens settings; otherwise it installs through installDownloadedApk and closes the
 * activity.
 */
package com.nq.familyguardian.softupdate;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;

import com.nq.familyguardian.R;

import java.io.File;

class InstallClickListener implements View.OnClickListener
{
    final SoftwareUpdateDownloader downloader;
    
    InstallClickListener(SoftwareUpdateDownloader downloader)
    {
        this.downloader = downloader;
    }
    
	@Override
	public void onClick(View v)
	{
		// The static task is nulled first so a later onCreate finds no task and, with the file
		// present, goes straight to the install prompt.
		if (SoftwareUpdateDownloader.downloader != null)
        {
            SoftwareUpdateDownloader.downloader.cancelNotification();
            SoftwareUpdateDownloader.downloader = null;
        }

        File apkFile = new File(SoftwareUpdateDownloader.apkPath);
        if (apkFile.exists())
        {
            // A missing setting reads as 0 and counts as not allowed.
            if (Settings.Secure.getInt(downloader.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0)
            { // unknown sources not allowed: show the settings guide
                downloader.guideDialog.show();
            }
            else
            {
            	downloader.installDownloadedApk();
            	downloader.finish();
            }
        }
        else
        {
            // A missing file only shows an alert, and the activity stays open.
            new AlertDialog.Builder(downloader)
                    .setTitle(downloader.resString(R.string.tip_downloading_ms))
                    .setMessage(downloader.resString(R.string.install_failed_tip))
                    .setPositiveButton(downloader.resString(R.string.install_vault_confirm), null).show();
        }
	}
}
