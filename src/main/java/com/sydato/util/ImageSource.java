package com.sydato.util;

/**
 * Something that can put an image into a target, e.g. a drawable resource or a picture loaded
 * from a file, into an ImageView. How and when the image arrives is up to the source.
 */
public interface ImageSource<T> {
    void set(T target);
}
