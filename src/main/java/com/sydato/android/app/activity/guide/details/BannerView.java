/*
 * Image view for a details-screen banner whose height follows the loaded bitmap's aspect ratio, or
 * a fixed default ratio before any bitmap arrives. getImageFile resolves the banner file through
 * the surrounding DetailsContext. When Picasso delivers the bitmap, onBitmapLoaded stores it and
 * resizes the layout params, deferring that resize until after layout if the first layout pass has
 * not run yet. onMeasure forces the height to the width divided by the same ratio.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.TintContextWrapper;

import com.sydato.android.view.XImageView;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.ui.util.LayoutUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class BannerView extends XImageView {
    private static final float ASPECT_RATIO = 2.6667f;
    /**
     * Set by the constructor's after-layout listener. It decides whether onBitmapLoaded can resize
     * at once, or must wait until getWidth returns a laid-out value.
     */
    private boolean layoutRun = false;
    private Bitmap bitmap;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener(){
            @Override
            public void onLayout() {
                layoutRun = true;
            }
        });
    }

    private void adjustSize(){

        float desiredAspectRatio = getDesiredAspectRatio();
        float actualAspectRatio = (float)this.getWidth()/this.getHeight();

        //adjust height if different
        if(desiredAspectRatio != actualAspectRatio){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Example: a width of 800 and a desired ratio of 2.0 give a height of 400; the int
            // cast truncates any fraction.
            params.height = (int)(this.getWidth() / desiredAspectRatio);
            this.setLayoutParams(params);
        }

    }

    private float getDesiredAspectRatio(){
        if(bitmap == null){
            return ASPECT_RATIO;
        }

        float imageAspectRatio = (float)bitmap.getWidth()/bitmap.getHeight();

        // A zero or NaN ratio, as from a zero-width bitmap, falls back to the default so onMeasure
        // never divides by zero.
        if(imageAspectRatio > 0){
            return imageAspectRatio;
        }

        //sanity check
        return ASPECT_RATIO;

    }

    @Override
    protected File getImageFile() {

        DetailsContext context;
        // A view inflated through AppCompat may receive a TintContextWrapper; unwrapping it
        // reaches the DetailsContext, and any other context type fails the cast.
        if ( getContext() instanceof TintContextWrapper ) {
            context = ((DetailsContext)((TintContextWrapper)getContext()).getBaseContext());
        } else {
            context = (DetailsContext) getContext();
        }

        String image = context.getImage();
        if(image == null) {
            return null;
        }

        File bannerFile = GuideBundleFactory.get(context.guide.getProductIdentifier(), context).makeScaledBitmapFile(image);

        // The bundle reports a missing file with this sentinel path, so it is turned into null,
        // the same result as when the context has no image.
        if(bannerFile.getPath().equals("^#@!/file_not_found")) {
            return null;
        } else {
            return bannerFile;
        }

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        super.onBitmapLoaded(bitmap, from);
        this.bitmap = bitmap;
        if (layoutRun) {
            adjustSize();
        } else {
            LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
                @Override
                public void onLayout() {
                    adjustSize();
                }
            });
        }
        setImageBitmap(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int height = (int)(widthSize / getDesiredAspectRatio());

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
