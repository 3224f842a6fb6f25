/*
 * startDownload sets EDownloading; onFinished gives ECompleted or EFailed, reset EPaused, and
 * deleteFiles EIdle again.
 */
package com.nq.familyguardian.download;

/**
 * Where a DownloadTask stands.
 */
public enum DownloadState {
    EIdle, EDownloading, ECompleted, EFailed, EPaused
}
