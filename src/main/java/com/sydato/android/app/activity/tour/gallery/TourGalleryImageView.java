/*
 * One page of the tour gallery, made of a zoomable image, a caption footer and a page label. The
 * constructor resolves the guide's product identifier from the hosting activity's intent,
 * onFinishInflate binds the child views, and refresh then loads the image file from that guide's
 * bundle and fills the caption. refresh and setImagePageNumber rely on onFinishInflate having
 * bound the views first.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.guide.Guide;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class TourGalleryImageView extends FrameLayout {

    private String productIdentifier;
    private ImageViewTouch stopImageView;
    private TextView photoPageNumberView;
    private View footerView;
    private TextView captionTextView;
    private GuideTourStopImage stopImage;
    private final ObservableActivity activity;

    public TourGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Context may be wrapped, so the host activity is looked up instead of cast directly.
        activity = (ObservableActivity) FragmentComponentManager.findActivity(context);
        extractExtras();
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // A failure here is only logged and leaves productIdentifier null. setStopImage then
            // skips loading, but captions still appear.
            try {
                Guide guide = new GuideParams(extras).getGuide();
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
    private void setCaptionText(GuideTourStopImage stopImage) {
        // An empty or missing description hides the whole footer and clears the text, so a
        // recycled page shows no stale caption.
        boolean shouldHide = TextUtils.isEmpty(stopImage.getDescription());
        footerView.setVisibility(shouldHide ? View.GONE : View.VISIBLE);

        String stopImageDescription = shouldHide ? "" : stopImage.getDescription();
        captionTextView.setText(stopImageDescription);
    }

    private void setStopImage(GuideTourStopImage stopImage) {
        if (stopImageView == null || stopImage == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }
        String imageFilename = stopImage.getImage();
        if (TextUtils.isEmpty(imageFilename)) {
            return;
        }
        // The image name is resolved inside the bundle of the guide identified by
        // productIdentifier, and the transparent placeholder shows until Picasso finishes.
        GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
        Picasso.with(getContext()).load(guideBundle.getFileUri(imageFilename)).placeholder(R.drawable.trans).into(stopImageView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TourGalleryImageView self = this;

        stopImageView = (ImageViewTouch) self.findViewById(R.id.stopImage);
        // Fits the image to the view, and pinch zoom is allowed on top of that.
        stopImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        stopImageView.setScaleEnabled(true);

        captionTextView = (TextView) self.findViewById(R.id.captionText);
        photoPageNumberView = (TextView) self.findViewById(R.id.pageNumber);
        footerView = self.findViewById(R.id.footer);
    }

    public void refresh(GuideTourStopImage stopImage) {
        this.stopImage = stopImage;

        // A null image only updates the field and leaves the previous image and caption on screen.
        if (stopImage != null) {
            setStopImage(stopImage);
            setCaptionText(stopImage);
        }
    }

    public void setImagePageNumber(final int pageNum, final int total) {
        // Both numbers go straight into the format string, so the caller decides whether pages
        // count from zero or one.
        String photoPageNumber = getResources().getString(R.string.PHOTO_PAGE_NUMBER,
                pageNum,
                total);
        photoPageNumberView.setText(photoPageNumber);
    }
}
