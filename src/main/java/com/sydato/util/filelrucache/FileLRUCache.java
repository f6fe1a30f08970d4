package com.sydato.util.filelrucache;

import java.io.File;

/**
 * Cache of files by key that drops the least recently used files once it grows past its size limit.
 */
public interface FileLRUCache {

    boolean hasFile(String key);

    File getFile(String key);

    void putFile(String key, File file);
}
