/*
 * Extracts a zip archive into the directory that contains it. The archive's entries are read one
 * after another from a single stream. Each entry's path is resolved against that directory and
 * checked, through canonical paths, to stay inside it before anything is written. Directory
 * entries become folders; file entries are copied through one shared buffer after their parent
 * folders are created. Every output stream, and the archive stream, is closed in a finally block.
 */
package com.sydato.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public final class Zip {

    private static final int BUFFER_SIZE = 8192;

    private Zip() {
    }

    /**
     * Extracts every entry of the archive into the directory that holds it, creating
     * subdirectories and replacing existing files; the archive itself is left in place. An entry
     * whose path would land outside that directory (e.g. "../x") fails the whole extraction.
     */
    public static void unzip(String zipFilePath) throws IOException {
        File zipFile = new File(zipFilePath);
        // Taking the absolute file first gives a relative name such as "a.zip" a parent, the
        // working directory. The parent is null only when the path is a root.
        File targetDirectory = zipFile.getAbsoluteFile().getParentFile();
        if (targetDirectory == null) {
            throw new IOException("No directory for " + zipFilePath);
        }
        // The trailing separator stops a sibling from matching by prefix: with target "/d/out",
        // the path "/d/outside/x" does not start with "/d/out/".
        String targetPath = targetDirectory.getCanonicalPath() + File.separator;

        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(targetDirectory, entry.getName());
                String canonical = target.getCanonicalPath();
                // The second test accepts an entry that resolves to the target directory itself,
                // such as "./", whose canonical path lacks the trailing separator.
                if (!canonical.startsWith(targetPath) && !(canonical + File.separator).equals(targetPath)) {
                    throw new IOException("Zip entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    mkdirs(target);
                } else {
                    // An archive may list a file before any entry for its folder, so the folders
                    // are created here too.
                    mkdirs(target.getParentFile());
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        int read;
                        // The stream returns -1 at the end of the current entry, not at the end of
                        // the archive.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    /**
     * A null directory or one that already exists passes. Otherwise a failed mkdirs throws.
     */
    private static void mkdirs(File directory) throws IOException {
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create " + directory);
        }
    }
}
