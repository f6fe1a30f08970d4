/*
 * Abstract image view that, each time it is attached to a window, asks the subclass for a file and
 * loads it through Picasso into itself, acting as its own Target. A null file hides the view
 * instead. A loaded bitmap is set directly, while the failure and placeholder callbacks leave the
 * current image as it is.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * NOTE: Any subclass MUST implement:
 * public XImageView(Context context, AttributeSet attrs) {
 * super(context, attrs);
 * }
 */
public abstract class XImageView
        extends AppCompatImageView
        implements Target {
    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract File getImageFile();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor preview the file lookup and the Picasso load are skipped.
        if (isInEditMode()) {
            return;
        }

        File file = getImageFile();
        if (file == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        Picasso.with(getContext())
                .load(file)
                .into((Target) this);
    }

    @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setImageBitmap(bitmap);
    }

    @Override public void onBitmapFailed(Drawable errorDrawable) { }

    @Override public void onPrepareLoad(Drawable placeHolderDrawable) { }
}
