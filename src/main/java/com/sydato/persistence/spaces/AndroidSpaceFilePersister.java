/*
 * Stores, finds and deletes the image files of spaces on the device. getFileForImage builds a file
 * path and creates its directory. getStoredImages reads that directory back and takes each image's
 * size from its file name. deleteFiles removes a space's whole directory tree. Every uid and image
 * name passes through safeName before it becomes part of a path.
 */
package com.sydato.persistence.spaces;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps space images in the app's private files: spaces/{space uid}/{image name}/{w}x{h}.png,
 * one file per size, so the size of a stored image can be read back from its file name.
 */
public class AndroidSpaceFilePersister implements SpaceFilePersister {

    private static final String TAG = "SpaceFilePersister";
    private static final String SPACES_DIRECTORY = "spaces";
    /**
     * The whole name must match, so "640x480.png" gives width 640 and height 480, while
     * "a640x480.png" or "640x480.png.tmp" is skipped.
     */
    private static final Pattern SIZE_FILE_NAME = Pattern.compile("(\\d+)x(\\d+)\\.png");

    private final Context context;

    public AndroidSpaceFilePersister(Context context) {
        Context application = context.getApplicationContext();
        // getApplicationContext can return null, and then the given context is kept instead.
        this.context = application != null ? application : context;
    }

    @Override
    public File getFileForImage(String spaceUid, String imageName, Image image) {
        File directory = getImageDirectory(spaceUid, imageName);
        // A failed mkdirs is only logged, and the File is still returned, so a later write by the
        // caller would fail.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.w(TAG, "Could not create " + directory);
        }
        return new File(directory, image.getWidth() + "x" + image.getHeight() + ".png");
    }

    @Override
    public ImageSet getStoredImages(String spaceUid, String imageName) {
        ImageSet images = new ImageSet();
        // listFiles returns null when the directory does not exist or cannot be listed, and the
        // empty set is returned then.
        File[] files = getImageDirectory(spaceUid, imageName).listFiles();
        if (files == null) {
            return images;
        }

        List<Image> found = new ArrayList<>();
        for (File file : files) {
            Matcher matcher = SIZE_FILE_NAME.matcher(file.getName());
            // Empty files are left from downloads that did not finish.
            if (file.isFile() && file.length() > 0 && matcher.matches()) {
                found.add(new Image(Integer.parseInt(matcher.group(1)),
                        Integer.parseInt(matcher.group(2)),
                        Uri.fromFile(file).toString()));
            }
        }
        // Smallest first, the order the server lists sizes in.
        Collections.sort(found, (lhs, rhs) -> Integer.compare(lhs.getWidth(), rhs.getWidth()));
        images.addAll(found);
        return images;
    }

    @Override
    public void deleteFiles(String spaceUid) {
        deleteRecursively(getSpaceDirectory(spaceUid));
    }

    private File getSpaceDirectory(String spaceUid) {
        return new File(FileUtil.getAppDataPath(context, SPACES_DIRECTORY), safeName(spaceUid));
    }

    private File getImageDirectory(String spaceUid, String imageName) {
        return new File(getSpaceDirectory(spaceUid), safeName(imageName));
    }

    /**
     * Keeps a uid or image name from reaching outside its directory.
     */
    private static String safeName(String name) {
        // String.valueOf turns null into "null". Any character that is not a letter, digit, dot,
        // underscore or hyphen becomes "_", so "a/b c" becomes "a_b_c".
        return String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Children go first because File.delete fails on a directory that is not empty.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The exists check keeps a space that never stored images from logging a warning.
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "Could not delete " + file);
        }
    }
}
