/*
 * Drives one HttpTransfer through a life cycle kept in state: startDownload begins or resumes, the
 * transfer's callbacks report size, progress and result, and reset or deleteFiles stop or discard
 * the work. offset is the byte count already on disk when a resume began, so the sizes handed to
 * the listener are whole-file figures. Every state change also updates one notification under
 * notificationId.
 */
package com.nq.familyguardian.download;

import android.content.Context;

import com.http.transfer.HttpTransfer;
import com.http.transfer.TransferCallback;
import com.nq.familyguardian.util.NotificationHelper;

import java.io.File;

/**
 * Downloads one URL to a file with HttpTransfer, resuming a partial file after a failure, and
 * shows its progress in a notification. Create it on the main thread.
 */
public class DownloadTask implements TransferCallback {
    private ProgressListener listener;
    private final String url;
    private final String path;
    private final Context context;
    private HttpTransfer transfer;
    /**
     * Written from the transfer's callback thread and read through getFileLength, hence volatile.
     */
    private volatile long fileLength;
    /**
     * Bytes on disk when the current run started; 0 for a fresh download.
     */
    private long offset;
    private long downloadedSize;
    private DownloadState state = DownloadState.EIdle;
    private int notificationId;
    private int titleRes;
    private int successRes;
    private int failedRes;

    public DownloadTask(ProgressListener listener, String url, String path) {
        this.listener = listener;
        this.url = url;
        this.path = path;
        // Only the application context is kept, so the task can outlive the listener's screen;
        // setListener swaps in a new listener.
        this.context = listener.getContext().getApplicationContext();
        this.transfer = new HttpTransfer(context, this);
    }

    /**
     * A text resource left at 0 makes notifyState show nothing for that state.
     */
    public void setNotificationParams(int id, int titleRes, int successRes, int unused, int failedRes) {
        this.notificationId = id;
        this.titleRes = titleRes;
        this.successRes = successRes;
        this.failedRes = failedRes;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Starts, or resumes after a failure or pause from the bytes already on disk. */
    public void startDownload() {
        File file = new File(path);
        // A resume needs both a failed or paused task and a non-empty partial file; otherwise the
        // download starts over from byte 0.
        if ((state == DownloadState.EFailed || state == DownloadState.EPaused) && file.exists() && file.length() > 0) {
            offset = file.length();
            // e.g. with 4096 bytes on disk the request asks for "bytes=4096-"; if onTotalSize then
            // reports 6000, fileLength becomes 10096, and onProgress(1000) gives 5096 downloaded.
            transfer.setRange("bytes=" + offset + "-");
            state = DownloadState.EDownloading;
            transfer.resumeToFile(url, path, offset);
        } else {
            offset = 0;
            fileLength = 0;
            state = DownloadState.EDownloading;
            transfer.downloadToFile(url, path);
        }
        // Set before any progress arrives, so getDownloadedSize includes the resumed bytes at
        // once.
        downloadedSize = offset;
        // The title notification is ongoing while downloading; onFinished replaces it under the
        // same id with one that is not.
        notifyState(titleRes, true);
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public DownloadState getState() {
        return state;
    }

    public void cancelNotification() {
        NotificationHelper.cancelNotification(context, null, notificationId);
    }

    /** Stops the transfer; the partial file stays for a resume. */
    public void reset() {
        transfer.cancel();
        // Only a running task becomes paused; a completed or failed one keeps its state, and a
        // failed one can still resume from its file.
        if (state == DownloadState.EDownloading) {
            state = DownloadState.EPaused;
        }
        cancelNotification();
    }

    public void deleteFiles() {
        // Clearing offset and state makes the next startDownload take the fresh branch.
        new File(path).delete();
        offset = 0;
        downloadedSize = 0;
        state = DownloadState.EIdle;
    }

    @Override
    public void onTotalSize(int size) {
        // worker thread: a resumed transfer reports only the rest
        fileLength = size > 0 ? offset + size : 0;
    }

    @Override
    public void onProgress(int received) {
        // received counts this run only, so the resumed offset is added back.
        downloadedSize = offset + received;
        if (listener != null) {
            listener.onProgress(downloadedSize, fileLength);
        }
    }

    @Override
    public void onSent(int sent) {
    }

    @Override
    public void onFinished(int result, byte[] data) {
        // 0 is success; any other code marks the task failed, so the next startDownload tries to
        // resume from the file.
        if (result == 0) {
            state = DownloadState.ECompleted;
            notifyState(successRes, false);
        } else {
            state = DownloadState.EFailed;
            notifyState(failedRes, false);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void notifyState(int textRes, boolean ongoing) {
        // 0 means no resource was set for this state.
        if (textRes != 0) {
            NotificationHelper.showNotification(context, context.getString(textRes), true, ongoing, notificationId);
        }
    }
}
