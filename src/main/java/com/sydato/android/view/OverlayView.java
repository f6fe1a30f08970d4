/*
 * Extends ImageView with pinch-zoom and pan through a PhotoViewAttacher, and draws a stack of
 * Overlay objects over the image with the current image matrix. Overlays are drawn in attach
 * order, so later ones paint on top, while taps visit them in reverse so the topmost gets the
 * first chance to consume each tap. An overlay belongs to one view at a time; attaching it
 * elsewhere moves it.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Paints attached overlays on top of the image.
 *
 * You can attach your own, custom overlay to this class and render
 * your component through Android's canvas system.
 *
 */
public class OverlayView extends ImageView {

    /**
     * Created in every constructor; the tap listener fields it registers are already assigned,
     * because field initializers run before the constructor body.
     */
    private final PhotoViewAttacher attacher;

    /**
     * The attached overlays.
     *
     */
    private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();

    public OverlayView(Context context) {
        super(context);

        attacher = initAttacher();
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        attacher = initAttacher();
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        attacher = initAttacher();
    }

    /**
     * Receives the tap position relative to the image and passes it on; the loop stops at the
     * first overlay that returns true.
     */
    private final PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {

            for (int i = overlays.size() - 1; i >= 0; --i) {
                if (overlays.get(i).onPhotoTap(x, y)) {
                    return;
                }
            }

        }

    };

    /**
     * Same reverse-order dispatch for taps reported in view coordinates.
     */
    private final PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {

            for (int i = overlays.size() - 1; i >= 0; --i) {
                if (overlays.get(i).onViewTap(view,  x, y)) {
                    return;
                }
            }

        }

    };

    private PhotoViewAttacher initAttacher() {

        // Photo attacher.

        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(this);

        photoViewAttacher.setOnPhotoTapListener(photoTapListener);
        photoViewAttacher.setOnViewTapListener(viewTapListener);
        // Caps zoom at a scale of 10.
        photoViewAttacher.setMaxScale(10f);

        return photoViewAttacher;
    }

    /**
     * Throws while the view has no drawable, since overlays size themselves from it. Attaching to
     * the same view again is ignored, and an overlay held by another view is first removed from
     * that view's list. onAttached runs after the back-reference is set, so the overlay can
     * already use getWidth and getHeight.
     */
    public void attach(Overlay overlay) {

        if (getDrawable() == null) {
            throw new RuntimeException("View must have drawable before attaching overlays.");
        }

        if (Overlay.getView(overlay) == this) {
            return;
        }

        if (Overlay.getView(overlay) != null) {
            Overlay.getView(overlay).overlays.remove(overlay);
        }

        overlays.add(overlay);

        Overlay.setView(overlay, this);

        overlay.onAttached();
    }

    /**
     * Lets subclasses release the attacher explicitly, as onDetachedFromWindow also does.
     */
    protected void cleanup() {
        attacher.cleanup();
    }

    @Override
    protected void onDetachedFromWindow() {

        attacher.cleanup();

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        for (Overlay overlay : overlays) {
            // Each overlay gets the matrix the ImageView draws with, so it can map image
            // coordinates onto the zoomed and panned picture.
            overlay.onDraw(getImageMatrix(), canvas);
        }

    }

    @Override
    protected void onSizeChanged(int l, int t, int oldl, int oldt) {

        // Per View.onSizeChanged the first two arguments are the new width and height, which are
        // what overlays receive.
        super.onSizeChanged(l, t, oldl, oldt);

        for (Overlay overlay : overlays) {
            overlay.onSizeChanged(l, t);
        }

    }

    /**
     * Base for overlays; every callback does nothing and the tap handlers return false, so
     * subclasses override only what they need.
     */
    public static abstract class Overlay implements Serializable {

        /**
         * Transient, so a deserialized overlay comes back detached.
         */
        private transient OverlayView view;

        /**
         * Intrinsic size of the view's drawable; only valid while attached.
         */
        protected int getHeight() {
            return view.getDrawable().getIntrinsicHeight();
        }

        protected int getWidth() {
            return view.getDrawable().getIntrinsicWidth();
        }

        protected void invalidate() {

            if (view != null) {
                view.invalidate();
            }
        }

        protected boolean isAttached() {
            return view != null;
        }

        protected void onAttached() {
            // NO-OP
        }

        protected void onDraw(Matrix matrix, Canvas canvas) {
            // NO-OP
        }

        protected boolean onPhotoTap(float xRatio, float yRatio) {
            return false;
        }

        protected void onSizeChanged(int l, int t) {
            // NO-OP
        }

        protected boolean onViewTap(View view, float x, float y) {
            return false;
        }

        private static OverlayView getView(Overlay overlay) {
            return overlay.view;
        }

        private static void setView(Overlay overlay, OverlayView view) {
            overlay.view = view;
        }

    }

}
