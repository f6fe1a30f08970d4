package com.sydato.util;

import com.squareup.picasso.RequestCreator;

/**
 * The parts a Picasso-backed {@link ImageSource} is made from: how a prepared request is loaded
 * into its target, and how the request is adjusted (placeholder, resizing...) before that.
 */
public final class PicassoImageSourceFactory {

    /**
     * Loads the request into the target, e.g. {@code creator.into(imageView)}.
     */
    public interface Into<T> {
        void into(RequestCreator creator, T target);
    }

    /**
     * Adjusts a request and returns the request to load, usually the same one.
     */
    public interface Modifier {
        RequestCreator modify(RequestCreator creator);
    }

    private PicassoImageSourceFactory() {
    }
}
