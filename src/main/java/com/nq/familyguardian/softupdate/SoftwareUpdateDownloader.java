/*
 * Activity that downloads the update APK, shows its progress and then offers to install it.
 * onCreate inflates three views and wires the package-private listener classes to them. If the APK
 * already exists it shows install dialog 2; otherwise it starts or reattaches to the static
 * DownloadTask and shows progress dialog 1 for a forced update or 0 otherwise. The task reports
 * through ProgressListener: onProgress fills the bar and the size text, and onResult switches to
 * the install dialog or to the retry state. The static downloader and apkPath outlive the
 * activity, so a running download is picked up again when the activity is recreated.
 */
package com.nq.familyguardian.softupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nq.familyguardian.R;
import com.nq.familyguardian.common.ApkInstaller;
import com.nq.familyguardian.common.CommonUtils;
import com.nq.familyguardian.common.Logger;
import com.nq.familyguardian.download.DownloadState;
import com.nq.familyguardian.download.DownloadTask;
import com.nq.familyguardian.download.ProgressListener;
import com.nq.familyguardian.util.UpdatePrefs;

import java.io.File;

public class SoftwareUpdateDownloader extends Activity implements ProgressListener
{
    private View downloadView;
    /**
     * Read once from the "url" intent extra in onCreate and passed to every DownloadTask this
     * activity or the retry button creates.
     */
    String url;
    private View guideView;
    private View installView;
    private Button exitButton;
    private Button settingsButton;
    private Button installButton;
    private Button cancelInstallButton;
    private Button noPromptButton;
    private ProgressBar progressBar;
    TextView downloadSizeText;
    TextView downloadLabelText;
    Button runBackgroundButton;
    /**
     * Built in onCreate and shown by InstallClickListener when installs from unknown sources are
     * off; UnknownSourcesSettingsListener cancels it.
     */
    AlertDialog guideDialog;
    /**
     * Static, so it survives activity instances; the first onCreate sets it to updateapk.apk in
     * the app's files directory.
     */
    static String apkPath;
    String logTag = "PrivacySpaceDownload";
    /**
     * True only when the stored update type is 2. It selects dialog 1 over 0, makes dialogs
     * non-cancelable and changes what the back, minimize and dismiss actions do.
     */
    boolean autoInstall = false;
    /**
     * The download shared by this activity and its listeners, kept static so it keeps running
     * across activity instances. Listeners null it on cancel, dismiss or install, and onResult
     * nulls it on success.
     */
    static DownloadTask downloader;

    final String resString(int resId)
    {
        return getResources().getString(resId);
    }

    /**
     * Integer-divides both byte counts by 1024, so 1536000 of 3072000 bytes shows as
     * "1500K/3000K", and any size under 1024 bytes shows as 0K.
     */
    private String formatProgress(long downloaded, long total)
    {
        String progress = Long.toString(downloaded / 1024L) + "K";
        progress += "/";
        progress += Long.toString(total / 1024L) + "K";
        return progress;
    }
    
    /**
     * Before installing, the file is made readable with chmod 644 so that the installer, which
     * runs outside this app, can read it from the private files directory. An APK that fails the
     * parse check is deleted instead, and a toast reports the failure.
     */
    final void installDownloadedApk()
    {
        if (downloader != null)
            downloader.cancelNotification();

        try
        {
            Runtime.getRuntime().exec("chmod 644 " + apkPath).waitFor();
        }
        catch (Exception e)
        {
        }

        if (CommonUtils.isApkParsable(this, apkPath))
        {
            ApkInstaller.install(getApplicationContext(), apkPath);
        }
        else
        {
            File apkFile = new File(apkPath);
            if (apkFile.exists())
                Logger.setEnabled(apkFile.delete());
            Toast.makeText(this, R.string.install_failed_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateProgressBar(int percent)
    {
        progressBar.setProgress(percent);
    }

    @Override
    public Context getContext()
    {
        return getApplicationContext();
    }

    /**
     * Result 0 means success: the task is dropped, both progress dialogs are removed and install
     * dialog 2 is shown. Any other value leaves the progress dialog up with the retry button and
     * the failure label.
     */
    @Override
    public void onResult(int result)
    {
        if (result == 0)
        {
            downloader = null;
            // ok, download succeeded
            // prompt guide
            removeDialog(0);
            // Both progress ids are removed because either one may have been shown, depending on
            // autoInstall.
            removeDialog(1);
            showDialog(2);
        }
        else
        {
            runBackgroundButton.setVisibility(View.VISIBLE);
            downloadLabelText.setText(R.string.download_fail);
        }
    }
    
    /**
     * Does nothing until the total size is known and positive, which also avoids dividing by zero.
     * The downloaded count is clamped to the total so the percent stays within 0 to 100; for
     * example, 512000 of 2048000 bytes gives (100*512000)/2048000 = 25. The multiplication is done
     * in long, so large files do not overflow.
     */
    @Override
    public void onProgress(long downloadedSize, long fullSize)
    {
        if (fullSize > 0)
        {
            if (downloadedSize > fullSize)
            {
                // fix
                downloadedSize = fullSize;
            }

            int percent = (int) ((100 * downloadedSize) / fullSize);
            updateProgressBar(percent);
            downloadSizeText.setText(formatProgress(downloadedSize, fullSize));
        }
    }

    /**
     * Created as field initializers, so the listeners exist before onCreate attaches them to the
     * buttons.
     */
    private View.OnClickListener runBackgroundListener = new DownloadButtonListener(this);
    
    private View.OnClickListener exitListener = new DownloadCancelListener(this);

    private View.OnClickListener installListener = new InstallClickListener(this);
    
    private View.OnClickListener cancelListener = new DownloadDismissListener(this);
    
    private View.OnClickListener noPromptListener = new NoPromptListener(this);
    
    private DialogInterface.OnKeyListener keyListener = new DownloadKeyListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content is added, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Each view is inflated once per activity and reused by the dialogs from onCreateDialog;
        // dialogs 0 and 1 share downloadView.
        downloadView = LayoutInflater.from(this).inflate(R.layout.soft_update_downloader, null);
        {
            progressBar = (ProgressBar) downloadView.findViewById(R.id.downloadProgressBar);
            downloadSizeText = (TextView) downloadView.findViewById(R.id.downloadSize);
            downloadLabelText = (TextView) downloadView.findViewById(R.id.downloadLabel);
            runBackgroundButton = (Button) downloadView.findViewById(R.id.runBackground);
            runBackgroundButton.setVisibility(View.GONE);
            runBackgroundButton.setOnClickListener(runBackgroundListener);
            exitButton = (Button) downloadView.findViewById(R.id.exitDownload);
            exitButton.setOnClickListener(exitListener);
        } 

        guideView = LayoutInflater.from(this).inflate(R.layout.dlg_privacy_space_guide_dialog, null);
        {
            settingsButton = (Button) guideView.findViewById(R.id.settingUnkwonRes);
            settingsButton.setOnClickListener(new UnknownSourcesSettingsListener(this));
        }
        guideDialog = new AlertDialog.Builder(this).setTitle(R.string.tip_downloading_ms_succeed).setView(guideView).create();

        installView = LayoutInflater.from(this).inflate(R.layout.software_update_install_dialog, null);
        {
            installButton = (Button) installView.findViewById(R.id.installSoftware);
            installButton.setOnClickListener(installListener);
            
            cancelInstallButton = (Button) installView.findViewById(R.id.cancel);
            cancelInstallButton.setOnClickListener(cancelListener);
            
            noPromptButton = (Button) installView.findViewById(R.id.noPrompts);
            noPromptButton.setOnClickListener(noPromptListener);
        }

        // Only the first activity instance sets the path; later instances reuse the static value.
        if (apkPath == null)
        {
            apkPath = getFilesDir().getAbsolutePath() + "/updateapk.apk";
        }

        int updateType = UpdatePrefs.getUpdateType(getApplicationContext(), 0);
        
        // Only type 2 counts as forced; every other value, including the default 0, is treated as
        // optional.
        if (updateType == 2)
            autoInstall = true;
        else
            autoInstall = false;        
        
        if (url == null)
            url = getIntent().getStringExtra("url");

        // With no task, or a completed one, and the file already on disk, the download is skipped
        // and only the install prompt is shown; the return skips all progress setup.
        if ((downloader == null || downloader.getState() == DownloadState.ECompleted) && new File(apkPath).exists())
        {
            // already downloaded, only prompt to install
            showDialog(2);
            return;
        }

        if (downloader == null)
        {
            try
            {
                Logger.logVerbose(logTag, "onCreate()PrivacySpaceDownload...");
                // A new task is started at once, with this activity passed to it. If construction
                // or start throws, the static field is cleared so the check below shows the
                // failure state.
                downloader = new DownloadTask(this, url, apkPath);
                downloader.setNotificationParams(1000666, // notification id
                        R.string.tip_downloading_ms, // title in progress
                        R.string.tip_downloading_ms_succeed, // title for success
                        0,
                        R.string.tip_downloading_ms_failed); // title for failed
                downloader.startDownload();
            }
            catch (Exception e)
            {
                Logger.logVerbose(logTag, "Exception occured in nqDownload.");
                downloader = null;
            }
        }
        else
        {
            // A task left by an earlier instance is pointed at this activity, and its current
            // sizes are pushed through onProgress so the bar is filled before the next callback.
            downloader.setListener(this);
            onProgress(downloader.getDownloadedSize(), downloader.getFileLength());
        }

        if (autoInstall)
        	showDialog(1);
        else
        	showDialog(0);
            
        // A missing or failed task and a paused one all end with the retry button visible and the
        // failure label.
        if (downloader == null || downloader.getState() == DownloadState.EFailed)
        {
            runBackgroundButton.setVisibility(View.VISIBLE);
            downloadLabelText.setText(R.string.download_fail);
        }
        else if (downloader.getState() == DownloadState.EPaused)
        {
            runBackgroundButton.setVisibility(View.VISIBLE);
            downloadLabelText.setText(R.string.download_fail);
        }
    }

    /**
     * Dialogs 0 and 1 are built identically; only onPrepareDialog tells them apart. Dialog 2 is
     * the install prompt built on installView.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 0:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.soft_update_title)
                        .setView(downloadView)
                        .setOnKeyListener(keyListener)
                        .create();
                
            case 1:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.soft_update_title)
                        .setView(downloadView)
                        .setOnKeyListener(keyListener)
                        .create();
            case 2:
                return new AlertDialog.Builder(this).setTitle(R.string.tip_downloading_ms_succeed)
                        				 .setMessage(R.string.soft_update_install_prompt)
                        				 .setView(installView)
                        				 .setOnKeyListener(keyListener).create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    /**
     * Runs before every showing. During a forced update, dialog 2 is made non-cancelable and loses
     * its no-prompt button, so the user cannot drop the forced update from it.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
    {
        switch (id)
        {
            case 1:
                dialog.setCancelable(false);
                // showDialog runs this before onCreate's failure check, so a failed or paused
                // state still ends with the button visible.
                runBackgroundButton.setVisibility(View.GONE);               
                break;
            case 2:
            	if(autoInstall) {
            		dialog.setCancelable(false);
            		noPromptButton.setVisibility(View.GONE);
            	}
            	break;
        }
        super.onPrepareDialog(id, dialog, args);
    }    
}
