// Stand-in for SnappyDB (com.snappydb:snappydb-lib:0.5.2; its LevelDB store is native Android code and
// its AAR is not in the offline repository), only what SnappyCache calls. A key-value store of one
// directory: values as Gson JSON in one file, written through on every change, keys in sorted order.
package com.snappydb;

public interface DB {

    boolean isOpen() throws SnappydbException;

    void close() throws SnappydbException;

    void destroy() throws SnappydbException;

    void put(String key, Object value) throws SnappydbException;

    <T> T getObject(String key, Class<T> className) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    void del(String key) throws SnappydbException;

    String[] findKeys(String prefix) throws SnappydbException;

    int countKeys(String prefix) throws SnappydbException;
}
