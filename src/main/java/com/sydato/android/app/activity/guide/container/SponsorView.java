/*
 * Shows a guide's sponsor banner at a fixed width-to-height ratio and, when tapped, opens the
 * sponsor URL and queues a "BannerTapped" analytics event. The constructor reads the guide id and
 * product identifier from the hosting ContainerActivity and takes that guide's SponsorController,
 * which is told whenever this banner starts or stops being seen. Being seen requires three flags
 * at once: attached to a window, activity resumed, and drawer open. updateShowing reports only
 * changes, so addShowing and removeShowing alternate. setItem loads the sponsor image from the
 * guide bundle's local file through Picasso, using a target that drops results for an image that
 * is no longer current.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class SponsorView extends CustomImageSwitcher implements AppThemeThemeable {

    /**
     * Values for dominantMeasurement: the side kept from the normal measure pass, from which the
     * other side is derived with aspectRatio.
     */
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    private static final float DEFAULT_ASPECT_RATIO = 1.0f;
    private static final boolean DEFAULT_ASPECT_RATIO_ENABLED = false;
    private static final int DEFAULT_DOMINANT_MEASUREMENT = MEASUREMENT_WIDTH;

    /**
     * Holds the view only weakly, so a pending load does not keep it reachable. It remembers the
     * image name it was created for, so a late callback can be checked against the view's current
     * item.
     */
    private static class Target implements com.squareup.picasso.Target {
        private final WeakReference<SponsorView> viewRef;
        private final String image;

        public Target(SponsorView view, String image) {
            viewRef = new WeakReference<>(view);
            this.image = image;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            SponsorView view = viewRef.get();

            if (view == null) {
                return;
            }

            // If the view now has an item with a different or missing image, a slower earlier load
            // is dropped so it cannot replace the newer banner. With no item set, the bitmap is
            // still applied.
            if (view.item != null) {
                String image = view.item.getImage();
                if (image == null || !image.equals(this.image)) {
                    return;
                }
            }

            if (view.getNextView() == null) {
                return;
            }
            view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    private final SponsorController controller;

    private final String productIdentifier;
    private final long guideId;

    private boolean isAttached = false;
    private boolean isActivityResumed = false;
    private boolean isDrawerOpen = false;
    /**
     * The last state reported to the controller; updateShowing compares against it.
     */
    private boolean showing = false;

    private float aspectRatio;
    private boolean aspectRatioEnabled;
    private int dominantMeasurement;

    private GuideSponsor item;

    private Target target;

    /**
     * Forwards the activity's resume and pause into isActivityResumed. It is registered in
     * onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    private final ActivityDelegate activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public void onResume() {
            isActivityResumed = true;
            updateShowing();
        }

        @Override
        public void onPause() {
            isActivityResumed = false;
            updateShowing();
        }
    };

    public SponsorView(Context context) {
        this(context, null);
    }

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ContainerActivity activity = (ContainerActivity) FragmentComponentManager.findActivity(context);
        this.guideId = activity.guideId;
        this.productIdentifier = activity.productIdentifier;

        // When the layout has no drawer (has_drawer false), the banner counts as always open. With
        // a drawer, it starts closed until setDrawerOpen(true).
        this.isDrawerOpen = !context.getResources().getBoolean(R.bool.has_drawer);
        this.controller = SponsorController.get(guideId);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        this.aspectRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectRatio, DEFAULT_ASPECT_RATIO);
        this.aspectRatioEnabled = a.getBoolean(R.styleable.AspectRatioImageView_aspectRatioEnabled, DEFAULT_ASPECT_RATIO_ENABLED);
        this.dominantMeasurement = a.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, DEFAULT_DOMINANT_MEASUREMENT);

        a.recycle();

        setAspectRatioEnabled(true);
        // Fixed banner ratio of 330/1800, about 0.1833. With the default width-dominant mode, a
        // measured width of 1800 px gives a height of (int)(1800 * 0.18333) = 330 px.
        setAspectRatio((float) 330 / (float) 1800);
        setOnClickListener(clickListener);

        setBackgroundColor(processBackgroundColor(AppThemeUtil.getColor(context, R.color.drawer_bgd)));
    }

    /**
     * Any exception from UriLauncher is caught and shown as a long toast with the build's "not
     * supported" text, so a tap never throws.
     */
    private void launchUrl(String url) {
        try {
            UriLauncher.launch(url, getContext());
        } catch (Exception e) {
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }

    @ColorInt
    private int processBackgroundColor(@ColorInt int color) {
        // The constructor and applyTheme both pass the drawer background through this same 0.08
        // adjustment, so the banner color is set the same way on creation and on theme change.
        return ColorUtil.lightenOrDarkenColorByAmount(color, 0.08f, true);
    }

    private void updateShowing() {
        // The early return when nothing changed keeps each view from calling addShowing twice in a
        // row or removeShowing without a matching add.
        boolean newValue = isAttached && isActivityResumed && isDrawerOpen;
        if (newValue == showing) {
            return;
        }

        this.showing = newValue;
        if (showing) {
            controller.addShowing();
        } else {
            controller.removeShowing();
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(processBackgroundColor(theme.get(ThemeColor.DRAWER_BGD)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        ContainerActivity activity = (ContainerActivity) FragmentComponentManager.findActivity(getContext());
        activity.activityObservable.register(activityDelegate);

        // The activity is marked resumed on attach without waiting for an onResume callback. A
        // later onPause clears the flag.
        isActivityResumed = true;
        isAttached = true;
        updateShowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        ContainerActivity activity = (ContainerActivity) FragmentComponentManager.findActivity(getContext());
        // After unregistering, clearing isAttached makes updateShowing call removeShowing if the
        // banner was counted as showing.
        activity.activityObservable.unregister(activityDelegate);

        super.onDetachedFromWindow();
        isAttached = false;
        updateShowing();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view registers with the controller here only when it is inflated from XML, because
        // Android calls onFinishInflate only for inflated views.
        controller.addView(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!aspectRatioEnabled) {
            return;
        }

        int newWidth = 0;
        int newHeight = 0;
        // Any value other than the two constants leaves both sizes at 0. The ratio is applied as
        // height/width when width dominates, but as width/height when height dominates.
        switch(dominantMeasurement) {
            case MEASUREMENT_WIDTH: {
                newWidth = getMeasuredWidth();
                newHeight = (int)(newWidth * aspectRatio);
                break;
            }
            case MEASUREMENT_HEIGHT: {
                newHeight = getMeasuredHeight();
                newWidth = (int)(newHeight * aspectRatio);
                break;
            }
        }
        setMeasuredDimension(newWidth, newHeight);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // A new ratio causes a layout pass only while the ratio is enabled. setAspectRatioEnabled
        // always requests one.
        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setDrawerOpen(boolean isDrawerOpen) {
        this.isDrawerOpen = isDrawerOpen;
        updateShowing();
    }

    public void setItem(GuideSponsor item) {
        this.item = item;

        // A null item hides the view and returns, leaving the previous drawable and any pending
        // target untouched.
        setVisibility(item == null ? GONE : VISIBLE);
        if (item == null) {
            return;
        }

        String image = item.getImage();

        BundlePersistence bundlePersistence = Persistence.BUNDLE_PERSISTENCE.get(guideId);
        File localFile = bundlePersistence.getImageAsFile(productIdentifier, image);
        // If the image is not stored locally, nothing is loaded and the content description keeps
        // its previous value.
        if (localFile == null) {
            return;
        }

        // Cancels the previous load so it cannot finish after this one.
        if (target != null) {
            Picasso.with(getContext()).cancelRequest(target);
        }

        // The field keeps a strong reference to the target, because Picasso holds targets weakly
        // and the load would otherwise be lost.
        target = new Target(this, image);
        Picasso.with(getContext())
            .load(localFile)
            .into(target);

        String url = item.getUrl();
        // The sponsor name comes from the URL's title query parameter. It is null when there is no
        // URL or that parameter is absent.
        String name = url == null ? null : Uri.parse(url).getQueryParameter("title");

        setContentDescription(getContext().getString(R.string.SPONSORED_BY, name));
    }
    
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item == null || TextUtils.isEmpty(item.getUrl())) {
                return;
            }
            // launchUrl swallows failures, so the tracking event below is queued even when the URL
            // could not be opened.
            launchUrl(item.getUrl());

            // Analytics
            AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                    .setEvent("BannerTapped")
                    .addProperty("sponsor_id", item.getId())
                    .addProperty("guide_id", guideId)
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    };
}
