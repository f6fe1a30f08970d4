package com.sydato.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Temporary files in the app's cache directory, and local files for content URIs.
 */
public final class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * A new, empty file in the cache directory.
     */
    public static File createTempFile(Context context) throws IOException {
        return File.createTempFile("temp", null, context.getCacheDir());
    }

    /**
     * A new, empty file in the cache directory whose name starts with the prefix and whose extension
     * is the type, e.g. prefix "twiliochat" and type "image" give "twiliochat123456.image".
     */
    public static File createTempFile(Context context, String prefix, String type) throws IOException {
        return File.createTempFile(prefix, "." + type, context.getCacheDir());
    }

    /**
     * A new, empty ".jpg" file in the cache directory, for an image still to be written.
     */
    public static File createTempImage(Context context) throws IOException {
        return File.createTempFile("image", ".jpg", context.getCacheDir());
    }

    /**
     * The file a URI stands for. A "file" URI gives that file itself; any other URI (e.g.
     * "content") is copied into a new temporary file, which is returned.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("No content for " + uri);
        }
        File file = createTempFile(context);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            in.close();
        }
        return file;
    }
}
