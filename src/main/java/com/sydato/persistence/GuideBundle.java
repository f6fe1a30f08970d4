package com.sydato.persistence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded guide on the device: the directory its bundle was unpacked into, holding the guide
 * database ("guide.db") and the guide's files (images, maps, media) named relative to it.
 * <p>
 * Bundles live in a "guides" directory, one subdirectory per product identifier, either in the
 * app's private storage or, when the user chose to keep guides on the SD card, in the app's
 * directory on external storage.
 */
public class GuideBundle {

    /** Where {@link #isGuidesSavedToSDCard(Context)} reads the user's storage choice. */
    private static final String PREF_GUIDES_ON_SD_CARD = "guides_saved_to_sd_card";

    private static final String GUIDES_DIRECTORY = "guides";

    /** The file {@link #makeScaledBitmapFile(String)} returns when there is no such image. */
    private static final String FILE_NOT_FOUND = "^#@!/file_not_found";

    /** Scaled copies of large images are kept in this subdirectory of the bundle. */
    private static final String SCALED_DIRECTORY = ".scaled";

    private final String productIdentifier;
    private final Context context;

    GuideBundle(String productIdentifier, Context context) {
        this.productIdentifier = productIdentifier;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---------------------------------------------------------------------------------------------
    // Where bundles are kept

    /**
     * Whether the user chose to keep downloaded guides on the SD card (external storage). The
     * default is the app's private storage.
     */
    public static boolean isGuidesSavedToSDCard(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_GUIDES_ON_SD_CARD, false);
    }

    /**
     * The directory holding all guide bundles on the storage the user chose. External storage
     * that is not available falls back to private storage.
     */
    private static File getGuidesDirectory(Context context) {
        if (isGuidesSavedToSDCard(context)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return new File(external, GUIDES_DIRECTORY);
            }
        }
        return new File(context.getFilesDir(), GUIDES_DIRECTORY);
    }

    /**
     * The directory holding all guide bundles on the SD card (external storage) or in private
     * storage; null for the SD card when external storage is not available.
     */
    static File getGuidesDirectory(Context context, boolean onSdCard) {
        if (onSdCard) {
            File external = context.getExternalFilesDir(null);
            return external != null ? new File(external, GUIDES_DIRECTORY) : null;
        }
        return new File(context.getFilesDir(), GUIDES_DIRECTORY);
    }

    /**
     * The bundle directory of the guide with this product identifier. It is not created here.
     */
    public static File getGuideBundleRootDirectory(String productIdentifier, Context context) {
        return new File(getGuidesDirectory(context), String.valueOf(productIdentifier));
    }

    /**
     * The absolute path of the guide's bundle directory, ending in a separator so that file names
     * can be appended: getGuideBundleRootPath(id, context) + "guide.db".
     */
    public static String getGuideBundleRootPath(String productIdentifier, Context context) {
        return getGuideBundleRootDirectory(productIdentifier, context).getAbsolutePath() + File.separator;
    }

    /**
     * Every guide bundle directory on the chosen storage; each directory is named after its
     * guide's product identifier. Empty when no guide has been downloaded. Work directories of
     * guide updates (names starting with ".") are not bundles.
     */
    public static List<File> getGuideBundleDirectories(Context context) {
        List<File> directories = new ArrayList<>();
        File[] children = getGuidesDirectory(context).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.getName().startsWith(".")) {
                    directories.add(child);
                }
            }
        }
        return directories;
    }

    /**
     * Deletes the guide's bundle directory with everything in it. The guide database must have
     * been closed first (GuideDatabase.clear). Returns whether nothing of it is left.
     */
    public static boolean deleteGuide(String productIdentifier, Context context) {
        GuideBundleFactory.forget(productIdentifier);
        return deleteRecursively(getGuideBundleRootDirectory(productIdentifier, context));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    // ---------------------------------------------------------------------------------------------
    // The bundle's files

    private File getRootDirectory() {
        return getGuideBundleRootDirectory(productIdentifier, context);
    }

    /**
     * The bundle file with this name, which may name a subdirectory ("maps/floor1.png"). The
     * file need not exist.
     */
    public File getFile(String fileName) {
        return new File(getRootDirectory(), fileName == null ? "" : fileName);
    }

    public String getFilePath(String fileName) {
        return getFile(fileName).getAbsolutePath();
    }

    /** A file: uri of the bundle file, for image loaders and media players. */
    public Uri getFileUri(String fileName) {
        return Uri.fromFile(getFile(fileName));
    }

    /** Decodes a bundle image; null when there is no such file or it is not an image. */
    public Bitmap getBitmap(String fileName) {
        File file = getFile(fileName);
        if (TextUtils.isEmpty(fileName) || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * The sizes of a bundle image that exist: the file itself and its "@2x" and "@3x" variants
     * ("icon.png", "icon@2x.png", "icon@3x.png"), each with its pixel size and file uri. Empty
     * when the name is empty or no variant exists.
     */
    public ImageSet getImageSet(String fileName) {
        ImageSet imageSet = new ImageSet();
        if (TextUtils.isEmpty(fileName)) {
            return imageSet;
        }
        for (String variant : new String[]{fileName, variantName(fileName, "@2x"), variantName(fileName, "@3x")}) {
            File file = getFile(variant);
            if (!file.isFile()) {
                continue;
            }
            BitmapFactory.Options bounds = decodeBounds(file);
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                imageSet.add(new Image(bounds.outWidth, bounds.outHeight, Uri.fromFile(file).toString()));
            }
        }
        return imageSet;
    }

    /**
     * A file of the named bundle image fit for the screen: the image itself when it is no larger
     * than the screen, otherwise a downsampled copy kept beside the bundle's files. When the
     * bundle has no such image, the returned file's path is "^#@!/file_not_found".
     */
    public File makeScaledBitmapFile(String fileName) {
        File source = getFile(fileName);
        if (TextUtils.isEmpty(fileName) || !source.isFile()) {
            return new File(FILE_NOT_FOUND);
        }

        BitmapFactory.Options bounds = decodeBounds(source);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return new File(FILE_NOT_FOUND);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        if (sampleSize == 1) {
            return source;
        }

        File scaled = new File(new File(getRootDirectory(), SCALED_DIRECTORY), sampleSize + "_" + fileName.replace(File.separatorChar, '_'));
        if (scaled.isFile() && scaled.lastModified() >= source.lastModified()) {
            return scaled;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        try {
            File directory = scaled.getParentFile();
            if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
                return source;
            }
            OutputStream out = new FileOutputStream(scaled);
            try {
                Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                if (!bitmap.compress(format, 90, out)) {
                    throw new IOException("Could not write " + scaled.getAbsolutePath());
                }
            } finally {
                out.close();
            }
            return scaled;
        } catch (IOException e) {
            scaled.delete();
            return source;
        } finally {
            bitmap.recycle();
        }
    }

    private static BitmapFactory.Options decodeBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    /** "icon.png" with suffix "@2x" gives "icon@2x.png"; a name without extension gets it at the end. */
    private static String variantName(String fileName, String suffix) {
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        if (dot <= slash + 1) {
            return fileName + suffix;
        }
        return fileName.substring(0, dot) + suffix + fileName.substring(dot);
    }
}
