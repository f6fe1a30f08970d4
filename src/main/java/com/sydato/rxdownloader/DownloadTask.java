package com.sydato.rxdownloader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * One file to download: the body of a GET of {@link #url} is written to {@link #getOutFile()}.
 * {@link RxDownloader} calls, on a worker thread, {@link #beforeDownload()}, then the progress
 * callbacks while the body arrives, then {@link #afterDownload()}; if any step fails or the
 * download is cancelled, {@link #cleanUp()} instead. Subclasses that override the hooks call
 * super.
 */
public class DownloadTask {

    private final String url;
    private final File outFile;

    public DownloadTask(String url, File outFile) {
        this.url = url;
        this.outFile = outFile;
    }

    String getUrl() {
        return url;
    }

    public File getOutFile() {
        return outFile;
    }

    /**
     * Headers sent with the request; none by default.
     */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Runs before the request is made: makes the out file's directory.
     */
    public void beforeDownload() throws IOException {
        File parent = outFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create directory " + parent);
        }
    }

    /**
     * Runs once the whole body is in the out file: checks that it is there.
     */
    public void afterDownload() throws IOException {
        if (!outFile.isFile()) {
            throw new IOException("Downloaded file missing: " + outFile);
        }
    }

    /**
     * Runs when the download failed or was cancelled: removes what was written of the out file.
     */
    public void cleanUp() {
        if (outFile.exists()) {
            outFile.delete();
        }
    }

    /**
     * The size of the body, in bytes, once the response headers give it.
     */
    public void onSizeReceived(long size) {
    }

    /**
     * Bytes written so far of total (-1 while unknown), and the current speed. Called a few times
     * a second while the body arrives, and once more when it is complete.
     */
    public void onProgressChanged(long downloaded, long total, long bytesPerSecond) {
    }
}
