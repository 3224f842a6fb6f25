/*
 * Implemented by whatever owns a DownloadTask: getContext supplies the context the task keeps,
 * onProgress gets whole-file byte counts, and onResult the transfer's result code.
 */
package com.nq.familyguardian.download;

import android.content.Context;

/**
 * Told about a DownloadTask's progress and result (0 = success) on the main thread.
 */
public interface ProgressListener {
    Context getContext();

    void onResult(int result);

    void onProgress(long downloadedSize, long fullSize);
}
