/*
 * Shows an image in a zoomable overlay view and turns taps on it into selection of values of type
 * V. Callers describe tappable rectangles with addTarget; each becomes a Region that is handed to
 * a target overlay for hit testing and filed in a map from value to its regions. Hits and misses
 * reported by the target overlay flow through onHit and onMiss, which update the selected value,
 * move the pin overlay and notify the Listener. The image must be loaded with setBitmap and shown
 * with display before initOverlays, because attaching an overlay throws while the view has no
 * drawable; addTarget then relies on the overlays existing.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sydato.android.util.ViewUtils;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.BitmapDecoder;
import com.sydato.util.BitmapUtil;
import com.sydato.util.Util;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MapView<V extends Serializable> extends OverlayView implements AppThemeThemeable {

    private Context mContext;
    /**
     * Rectangle in image coordinates carrying the value it selects; hit tests treat it as a RectF
     * and selection reads its value.
     */
    public static class Region<V> extends RectF implements Serializable {

        protected final V value;

        public Region(V value, float left, float top, float right, float bottom) {
            super(left, top, right, bottom);

            this.value = value;
        }

    }

    /**
     * onSelected fires when a tap picks a value with nothing selected before (and on every
     * successful setSelection), onSelectionChanged when a tap replaces an existing selection, and
     * onUnselected when a miss clears one.
     */
    public interface Listener<V> {
        void onSelected(V value);
        void onSelectionChanged(V value);
        void onUnselected();
    }

    /**
     * Optional equality for values, used only to find the stored map key that matches a value
     * passed to setSelection.
     */
    public interface ValueComparator<V> {
        boolean areSame(V a, V b);
    }

    /**
     * Bridges target overlay results to this view; when several overlapping regions are hit, the
     * first in the list wins.
     */
    private final TargetOverlay.TargetListener<Region<V>> targetListener = new TargetOverlay.TargetListener<Region<V>>() {

        @Override
        public void onMiss() {
            MapView.this.dispatchMiss();
        }

        @Override
        public void onHit(Region<V> target) {
            MapView.this.dispatchHit(target);
        }

        @Override
        public void onMultiHit(List<Region<V>> hits) {

            // Only the first of multiple hits is selected.

            MapView.this.dispatchHit(hits.get(0));
        }

    };

    /**
     * Every region added for a value, keyed by that value; one value may own several rectangles.
     */
    private final Map<V, List<Region<V>>> regions = new HashMap<V, List<Region<V>>>();

    private TargetOverlay<Region<V>> targetOverlay;
    private PinOverlay<V> pinOverlay;

    private Bitmap imageBitmap;

    /**
     * Offset added to each target coordinate, set from the padding given to the file-path
     * setBitmap.
     */
    private float imagePadding;
    /**
     * Factor applied to target coordinates before the offset, 1 - 2 × padding, so padding 0.1
     * gives 0.8 and leaves the same margin on both sides.
     */
    private float imagePaddingScale;

    private Listener<V> listener;
    private ValueComparator<V> comparator;

    /**
     * Value whose region was last hit or set; null means nothing is selected.
     */
    private V selected;

    /**
     * Subclasses supply the drawable shown at the selected region's centre.
     */
    protected abstract Drawable getSelectedPinDrawable();

    public MapView(Context context) {
        super(context);

        mContext = context;
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }

    /**
     * Appends to the value's list, creating that list on the first region for the value; without
     * an image nothing is recorded.
     */
    private void addRegion(V value, Region<V> region) {

        if (imageBitmap == null) {
            return;
        }

        if (!regions.containsKey(value)) {
            regions.put(value, new ArrayList<Region<V>>());
        }

        regions.get(value).add(region);
    }

    private void attachOverlays() {
        attach(targetOverlay);
        attach(pinOverlay);
    }

    private void dispatchHit(Region<V> target) {
        onHit(target);
    }

    private boolean dispatchMiss() {
        return onMiss();
    }


    /**
     * Linear scan returning the first element the comparator considers the same as target, or null
     * when none matches or the iterable is empty.
     */
    private static <V> V get(ValueComparator<V> comparator, Iterable<V> iterable, V target) {
        for (V value : iterable) {
            if (comparator.areSame(value, target)) {
                return value;
            }
        }

        return null;
    }

    /**
     * Without a comparator the value serves as its own key; with one, the matching stored key is
     * returned, or null if no region was added for an equal value.
     */
    private V getRegionKey(V value) {
        if (comparator == null) {
            return value;
        }

        return get(comparator, regions.keySet(), value);
    }

    private boolean hasListener() {
        return listener != null;
    }

    private boolean hasSelection() {
        return selected != null;
    }

    private void initListeners() {
        targetOverlay.setTargetListener(targetListener);
    }

    private PinOverlay makePinOverlay() {

        // Pin overlay.

        PinOverlay overlay = new PinOverlay<V>();

        // Registers the subclass's selected-pin drawable at index 0 of the pin overlay.
        overlay.setPinDrawable(0, getSelectedPinDrawable());

        return overlay;
    }

    private TargetOverlay<Region<V>> makeTargetOverlay() {
        return new TargetOverlay<Region<V>>();
    }

    private void onHit(Region<V> region) {

        if (imageBitmap == null) {
            return;
        }

        // Identity comparison: hitting a region of the value already selected changes nothing and
        // sends no callback.
        if (region.value == selected) {
            return;
        }

        // Read before selected is overwritten, since it decides between onSelectionChanged and
        // onSelected.
        boolean hadSelection = hasSelection();

        selected = region.value;

        // The pin goes to the centre of the hit rectangle; a region spanning x 10 to 30 puts it at
        // x 20.
        pinOverlay.setSelected(region.centerX(), region.centerY(), selected);

        if (hasListener()) {
            if (hadSelection) {
                listener.onSelectionChanged(selected);
            } else {
                listener.onSelected(region.value);
            }
        }

    }

    /**
     * Clears the selection and pin; returns true only when something was selected and a listener
     * was told, so a tap on empty space or a missing listener yields false.
     */
    private boolean onMiss() {

        if (imageBitmap == null) {
            return false;
        }

        boolean hadSelection = hasSelection();

        selected = null;

        pinOverlay.clearSelected();

        if (hadSelection && hasListener()) {
            listener.onUnselected();
            return true;
        }

        return false;

    }

    /**
     * left and top are scaled and shifted, while right and bottom are scaled and added to the
     * shifted origin, so they act as extents. With padding 0.1 (scale 0.8), left 0.5 and right 0.2
     * give targetLeft 0.5 and targetRight 0.66. Without an image the region is built and returned
     * but not registered for hits or selection.
     */
    public Region<V> addTarget(V value, float left, float top, float right, float bottom) {

        float targetLeft = left * imagePaddingScale + imagePadding;
        float targetTop = top * imagePaddingScale + imagePadding;
        float targetRight = targetLeft + (right * imagePaddingScale);
        float targetBottom = targetTop + (bottom * imagePaddingScale);

        Region<V> region = new Region<V>(value, targetLeft, targetTop, targetRight, targetBottom);

        if (imageBitmap == null) {
            return region;
        }

        targetOverlay.addTarget(region);

        addRegion(value, region);

        return region;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        this.setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
    }

    /**
     * Returns onMiss's result, so true only if a listener was notified of the unselection.
     */
    public boolean clearSelection() {

        if (imageBitmap == null) {
            return false;
        }

        return onMiss();
    }

    /**
     * Pushes the loaded bitmap into the ImageView, requests layout and a redraw through
     * postInvalidate, and fades the view in; this gives the view the drawable initOverlays needs.
     */
    public void display() {

        if (imageBitmap == null) {
            return;
        }

        setImageBitmap(imageBitmap);
        requestLayout();
        postInvalidate();
        ViewUtils.fadeViewIn(this);
    }

    /**
     * Attaches the target overlay before the pin overlay, so the pin is drawn on top and is
     * offered taps first.
     */
    public void initOverlays() {

        if (imageBitmap == null) {
            return;
        }

        pinOverlay = makePinOverlay();
        targetOverlay = makeTargetOverlay();

        attachOverlays();
        initListeners();

    }

    /**
     * Releases the photo attacher and frees the image and the target overlay's bitmap; with
     * imageBitmap null afterwards, the guarded methods do nothing until a new bitmap is set.
     */
    public void recycle() {

        cleanup();

        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }

        if (targetOverlay != null) {
            targetOverlay.recycleBitmap();
        }

        System.gc();

    }

    public void setBitmap(Bitmap bitmap) throws BitmapDecoder.BitmapTooLargeException{
        try {
            imageBitmap = bitmap;
        } catch (OutOfMemoryError ex) {
            throw new BitmapDecoder.BitmapTooLargeException();
        }
    }

    /**
     * Padding values are stored before decoding so later addTarget calls use them. When the
     * decoder reports the image exceeds the device texture limit, a scaled copy is tried and is
     * recycled and rejected with BitmapTooLargeException if either side is still above the maximum
     * texture size; a null scaled result leaves no image. Memory exhaustion becomes
     * BitmapTooLargeException and a missing file an unchecked RuntimeException.
     */
    public void setBitmap(String filePath, int orientationHint, float padding) throws BitmapDecoder.BitmapTooLargeException {
        try {

            imagePaddingScale = 1.0f - (2.0f * padding);
            imagePadding = padding;

            BitmapDecoder bitmapDecoder = new BitmapDecoder(filePath, orientationHint, padding);

            if (!bitmapDecoder.isValidTextureSize(mContext)) {

                // Scale the floor plan if it's too big to decode

                imageBitmap = BitmapUtil.scaleFloorPlan(filePath, orientationHint);

                // If we can't scale the floor plan down to a workable size, bail

                int maxSize = Util.getMaxTextureSize(mContext);

                if (imageBitmap != null && (imageBitmap.getWidth() > maxSize || imageBitmap.getHeight() > maxSize)) {

                    imageBitmap.recycle();
                    imageBitmap = null;

                    throw new BitmapDecoder.BitmapTooLargeException();
                }
            } else {

                // Decode the bitmap

                imageBitmap = bitmapDecoder.decode();
            }
        } catch (OutOfMemoryError e) {
            throw new BitmapDecoder.BitmapTooLargeException();
        } catch (FileNotFoundException error) {
            throw new RuntimeException(error);
        }
    }

    public void setComparator(ValueComparator<V> comparator) {
        this.comparator = comparator;
    }

    public void setListener(Listener<V> listener) {
        this.listener = listener;
    }

    /**
     * Highlights every region of each given value and pins the first of them.
     */
    public void setSelection(List<V> values) {

        if (imageBitmap == null) {
            return;
        }

        List<Region<V>> hits = new ArrayList<Region<V>>();
        List<PointF> centers = new ArrayList<PointF>();

        for (V value : values) {
            // Maps each value to its stored key so a comparator can match values that are
            // different objects.
            value = getRegionKey(value);

            if (value != null) {
                hits.addAll(regions.get(value));
            }
        }

        for (Region<V> hit : hits) {
            centers.add(new PointF(hit.centerX(), hit.centerY()));
        }

        // The target overlay receives the whole list, even when it is empty.
        targetOverlay.setHit(hits);

        // When no region is found, the existing selection and pin are left untouched.
        if (!centers.isEmpty()) {

            selected = hits.get(0).value;

            pinOverlay.setSelected(centers.get(0), selected);

            if (hasListener()) {
                // Reported as onSelected whether or not something was selected before.
                listener.onSelected(selected);
            }
        }

    }

    @Override
    public String toString() {
        return targetOverlay.toString();
    }

}
