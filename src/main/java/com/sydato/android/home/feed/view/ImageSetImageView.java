package com.sydato.android.home.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.sydato.models.Image;
import com.sydato.models.ImageSet;

/**
 * Image view that loads a remote image with Picasso: a single url, or the best size of an
 * {@link ImageSet} for the view's width (the smallest image at least as wide as the view, else the
 * widest). An image set is loaded once the view has been laid out, so its width is known.
 * Subclasses choose the placeholder, a transformation and the memory cache policy.
 */
public class ImageSetImageView extends AppCompatImageView {

    @Nullable
    private ImageSet imageSet;
    @Nullable
    private String url;
    /**
     * The url last handed to Picasso, so a layout pass does not start the same load again.
     */
    @Nullable
    private String loadedUrl;

    public ImageSetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the best size of the images; null or an empty set shows the placeholder.
     */
    @Nullable
    public ImageSet getImageSet() {
        return imageSet;
    }

    public void setImageSet(@Nullable ImageSet imageSet) {
        this.imageSet = imageSet;
        this.url = null;
        this.loadedUrl = null;
        load();
    }

    /**
     * Shows the image at the url; null or empty shows the placeholder.
     */
    public void setUrl(@Nullable String url) {
        this.url = url;
        this.imageSet = null;
        this.loadedUrl = null;
        load();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (imageSet != null && w != oldw) {
            load();
        }
    }

    private void load() {
        String target = url != null ? url : bestUrl(imageSet, getWidth());

        if (TextUtils.isEmpty(target)) {
            Picasso.with(getContext()).cancelRequest(this);
            loadedUrl = null;
            int placeholder = getPlaceholder();
            if (placeholder != 0) {
                setImageResource(placeholder);
            } else {
                setImageDrawable(null);
            }
            return;
        }

        // An image set waits for the first layout, which tells which size fits.
        if (url == null && getWidth() == 0) {
            return;
        }

        if (target.equals(loadedUrl)) {
            return;
        }
        loadedUrl = target;

        RequestCreator request = Picasso.with(getContext()).load(target);
        request = attachPlaceholder(request);
        request = attachMemoryPolicy(request);
        Transformation transformation = getTransformation();
        if (transformation != null) {
            request = request.transform(transformation);
        }
        request.into(this);
    }

    /**
     * The url of the smallest image at least as wide as the width, else of the widest image; null
     * for no images.
     */
    @Nullable
    static String bestUrl(@Nullable ImageSet images, int width) {
        if (images == null || images.isEmpty()) {
            return null;
        }
        Image best = null;
        Image widest = null;
        for (Image image : images) {
            if (image == null || TextUtils.isEmpty(image.getUrl())) {
                continue;
            }
            if (widest == null || image.getWidth() > widest.getWidth()) {
                widest = image;
            }
            if (image.getWidth() >= width && (best == null || image.getWidth() < best.getWidth())) {
                best = image;
            }
        }
        Image chosen = best != null ? best : widest;
        return chosen != null ? chosen.getUrl() : null;
    }

    /**
     * Lets subclasses skip the memory cache; by default the cache is used.
     */
    protected RequestCreator attachMemoryPolicy(RequestCreator requestCreator) {
        return requestCreator;
    }

    /**
     * Shows {@link #getPlaceholder()} while loading and when the load fails.
     */
    protected RequestCreator attachPlaceholder(RequestCreator requestCreator) {
        int placeholder = getPlaceholder();
        if (placeholder != 0) {
            return requestCreator.placeholder(placeholder).error(placeholder);
        }
        return requestCreator;
    }

    /**
     * The drawable shown while no image is loaded; 0 for none.
     */
    @DrawableRes
    public int getPlaceholder() {
        return 0;
    }

    /**
     * Applied to the loaded image; null for none.
     */
    @Nullable
    protected Transformation getTransformation() {
        return null;
    }
}
