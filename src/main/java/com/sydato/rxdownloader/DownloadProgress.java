package com.sydato.rxdownloader;

/**
 * How far one {@link RxDownloader} download (all its tasks and groups) has got.
 */
public class DownloadProgress {

    private final float progress;

    DownloadProgress(float progress) {
        this.progress = progress;
    }

    /**
     * The share of the bytes downloaded, from 0 to 1. Bytes of group tasks count from when the
     * group has listed them.
     */
    public float getProgress() {
        return progress;
    }
}
