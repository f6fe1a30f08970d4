// Stand-in for SnappyDB (com.snappydb:snappydb-lib:0.5.2; its LevelDB store is native Android code and
// its AAR is not in the offline repository), only what SnappyCache calls. A key-value store of one
// directory: values as Gson JSON in one file, written through on every change, keys in sorted order.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
