package com.sydato.rxdownloader;

import java.io.IOException;
import java.util.List;

/**
 * Downloads whose files are only known after some work (e.g. a request for the item that lists
 * them). {@link RxDownloader} calls {@link #getTasks()} on a worker thread, downloads those tasks
 * one after another, and then calls {@link #afterDownload()}; if any step fails or the download is
 * cancelled, {@link #cleanUp()} instead.
 */
public abstract class DownloadGroup {

    /**
     * The tasks of this group. May block (it runs on a worker thread).
     */
    public abstract List<DownloadTask> getTasks() throws IOException;

    /**
     * Runs once every task of the group has been downloaded.
     */
    public abstract void afterDownload() throws IOException;

    /**
     * Runs when the group's download failed or was cancelled.
     */
    public abstract void cleanUp();
}
