// Stand-in for SnappyDB (com.snappydb:snappydb-lib:0.5.2; its LevelDB store is native Android code and
// its AAR is not in the offline repository), only what SnappyCache calls. A key-value store of one
// directory: values as Gson JSON in one file, written through on every change, keys in sorted order.
package com.snappydb;

import android.content.Context;

import com.snappydb.internal.DBImpl;

import java.io.File;

public class SnappyDB {

    public static class Builder {

        private final Context context;
        private String directory;
        private String name = "snappydb";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public DB build() throws SnappydbException {
            String dir = directory != null ? directory : context.getFilesDir().getAbsolutePath();
            return new DBImpl(dir + File.separator + name);
        }
    }
}
