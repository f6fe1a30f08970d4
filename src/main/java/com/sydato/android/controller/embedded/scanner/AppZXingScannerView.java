/*
 * ZXing scanner view that swaps in CustomViewFinderView and converts its framing rectangle from
 * view pixels to camera-preview pixels. The result is cached after the first successful
 * conversion.
 */
package com.sydato.android.controller.embedded.scanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AppZXingScannerView extends ZXingScannerView {

    /**
     * Kept so getFramingRectInPreview can read the finder's size and framing rect.
     */
    private ViewFinderView mViewFinderView;
    private Rect mFramingRectInPreview;

    public AppZXingScannerView(Context context) {
        super(context);
        mViewFinderView = new CustomViewFinderView(context);
        // Both constructors install the custom finder through setupLayout after the parent
        // constructor has run.
        setupLayout(new CameraPreview(context), mViewFinderView);
    }

    public AppZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mViewFinderView = new CustomViewFinderView(context);
        setupLayout(new CameraPreview(context), mViewFinderView);
    }

    @Override
    public synchronized Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        // Cached after the first conversion, so later calls with other preview sizes get the first
        // result.
        if (mFramingRectInPreview == null) {
            Rect framingRect = mViewFinderView.getFramingRect();
            int viewFinderViewWidth = mViewFinderView.getWidth();
            int viewFinderViewHeight = mViewFinderView.getHeight();
            // Returns null and caches nothing until the finder is laid out and has a framing rect,
            // so the next call tries again.
            if (framingRect == null || viewFinderViewWidth == 0 || viewFinderViewHeight == 0) {
                return null;
            }

            Rect rect = new Rect(framingRect);
            // Each edge is scaled by the preview-to-view ratio with integer division: left 100 in
            // a 1000-wide finder with a 1920-wide preview becomes 192.
            rect.left = rect.left * previewWidth / viewFinderViewWidth;
            rect.right = rect.right * previewWidth / viewFinderViewWidth;
            rect.top = rect.top * previewHeight / viewFinderViewHeight;
            rect.bottom = rect.bottom * previewHeight / viewFinderViewHeight;
            this.mFramingRectInPreview = rect;
        }
        return mFramingRectInPreview;
    }

    @Override
    public void setupLayout(CameraPreview mPreview, ViewFinderView mViewFinderView) {
        super.setupLayout(mPreview, mViewFinderView);
    }
}
