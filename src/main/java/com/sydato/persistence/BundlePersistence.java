package com.sydato.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.util.ImageSource;
import com.sydato.util.PicassoImageSourceFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Images of a guide's bundle, by the file names the guide's data gives them (menu icons, sponsor
 * banners, session covers...): as files fit for the screen, or as image sources that load them.
 */
public class BundlePersistence {

    /** Given to {@link SetResource} when there is no image to show: it clears the target. */
    private static final int NO_IMAGE = 0;

    private final Context context;

    public BundlePersistence(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Puts a drawable resource into a target; {@code resId} 0 clears it.
     */
    public interface SetResource<T> {
        void setResource(T target, int resId);
    }

    /**
     * The named image of the guide's bundle, downscaled to the screen when it is larger; null when
     * no image is named or the bundle has no such image.
     */
    public File getImageAsFile(String productIdentifier, String image) {
        if (TextUtils.isEmpty(productIdentifier) || TextUtils.isEmpty(image)) {
            return null;
        }
        GuideBundle bundle = GuideBundleFactory.get(productIdentifier, context);
        if (!bundle.getFile(image).isFile()) {
            return null;
        }
        File file = bundle.makeScaledBitmapFile(image);
        return file.isFile() ? file : null;
    }

    /**
     * An image source for the named bundle image: it loads the image file with Picasso, adjusted
     * by {@code modifier}, through {@code into}. When there is no such image the source clears
     * its target through {@code setResource} instead.
     */
    public <T> ImageSource<T> getImage(final Picasso picasso,
                                       final SetResource<T> setResource,
                                       final PicassoImageSourceFactory.Into<T> into,
                                       final PicassoImageSourceFactory.Modifier modifier,
                                       final String productIdentifier,
                                       final String image) {
        return new ImageSource<T>() {
            @Override
            public void set(T target) {
                File file = getImageAsFile(productIdentifier, image);
                if (file == null) {
                    setResource.setResource(target, NO_IMAGE);
                    return;
                }
                RequestCreator creator = picasso.load(file);
                if (modifier != null) {
                    creator = modifier.modify(creator);
                }
                into.into(creator, target);
            }
        };
    }
}
