/*
 * Stores files by key in a folder of the app cache directory and caps their total size. Each
 * stored file's modification time records its last use: getFile and putFile set it to now. Every
 * putFile then deletes the oldest files until the total fits. All public methods synchronize on
 * the instance, so a trim never runs during another call.
 */
package com.sydato.util.filelrucache;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * FileLRUCache in a folder of the app's cache directory, keeping at most maxSize bytes; use order is kept in the files' modification times.
 */
public class AndroidFileLRUCache implements FileLRUCache {

    private final File directory;
    private final long maxSize;

    public AndroidFileLRUCache(Context context, String name, long maxSize) {
        this.directory = new File(context.getCacheDir(), name);
        this.maxSize = maxSize;
        directory.mkdirs();
    }

    private File fileFor(String key) {
        // Each character outside the set becomes "_". So key "a/b" maps to file "a_b", the same
        // file as key "a_b".
        return new File(directory, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    @Override
    public synchronized boolean hasFile(String key) {
        return fileFor(key).isFile();
    }

    @Override
    public synchronized File getFile(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        // Touching the file marks it as recently used, so trim deletes it last.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public synchronized void putFile(String key, File file) {
        File target = fileFor(key);
        try {
            FileUtils.copyFile(file, target);
        } catch (IOException e) {
            // Deleting the target removes a partial copy.
            target.delete();
            return;
        }
        target.setLastModified(System.currentTimeMillis());
        trim();
    }

    /**
     * Files are sorted oldest first and deleted until the total is at most maxSize. With maxSize
     * 100 and files of 60 (oldest), 50 and 30, the total is 140. Deleting the 60 leaves 80, and
     * trimming stops. A file larger than maxSize is deleted even when it was just put.
     */
    private void trim() {
        File[] files = directory.listFiles();
        // listFiles returns null when the folder is missing or cannot be read.
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
