/*
 * A scroll view that gives the detail screen's banner a parallax effect and fades in the action
 * bar. On attach it registers the banner for parallax. When hosted by a DetailsActivity with an
 * image and no video, it also gives the action bar a fully transparent ColorDrawable and clears
 * the title. Each scroll moves the banner at 0.6 of the offset. Crossing the point where the
 * banner's bottom meets the action bar animates the bar's alpha and elevation over 200 ms and
 * posts an ActionBarChangeEvent.
 */
package com.sydato.android.app.activity.guide.details;

import org.greenrobot.eventbus.EventBus;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.video.VideoUtil;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;

public class ParallaxView extends ScrollView implements AppThemeThemeable {

    private List<View> parallaxViews = new ArrayList<>();

    private View bannerView;
    private ActionBar actionBar;
    private DetailsActivity activity;
    private Drawable detailsActionBarDrawable;
    private View keyline;

    private String title;

    /**
     * Elevation reached at full visibility; setActionBarElevation scales it by a 0 to 1 factor.
     */
    private float actionBarMaxElevation = getResources()
        .getDimension(R.dimen.toolbar_elevation);

    /**
     * Records which side of the threshold the last scroll was on, so animations and events fire
     * only when it is crossed.
     */
    boolean actionBarShowing = false;

    /**
     * Changing the ColorDrawable's alpha invalidates it, and this callback sets it on the action
     * bar again so the new alpha is drawn.
     */
    private final Drawable.Callback drawableCallback = new Drawable.Callback() {

        @Override
        public void invalidateDrawable(final Drawable who) {
            activity.getSupportActionBar()
                .setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {}

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {}
    };

    // Pushes the keyline below the action bar
    private final Runnable addMargin = new Runnable() {
        // Posted from initDetailsActionBarDrawable so it runs after layout, when the action bar
        // height is known. It does nothing while keyline is null.
        @Override
        public void run() {
            if (keyline != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    keyline.getLayoutParams();
                params.topMargin = actionBar.getHeight();
                keyline.setLayoutParams(params);
            }
        }
    };

    @ColorInt
    private int navbarBgd;

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        navbarBgd = ContextCompat.getColor(context, R.color.navbar_bgd);
    }

    /**
     * Missing ids are ignored, so the parallax list holds only views present in this layout.
     */
    private void addParallax(int id) {
        if (findViewById(id) != null) {
            parallaxViews.add(findViewById(id));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        if (notGingerbread()) {
            init();
        }
    }

    private void init() {
        bannerView = findViewById(R.id.banner);
        addParallax(R.id.banner);
        initDetailsActionBarDrawable();
    }

    private void initDetailsActionBarDrawable() {
        Context base = ((DetailsContext)getContext()).getBaseContext();
        DetailsContext detailsContext = (DetailsContext) getContext();
        // Skips the fading action bar when the host is not a DetailsActivity, there is no image,
        // or a video link exists. In that case detailsActionBarDrawable stays null and doParallax
        // only translates views.
        if (!(base instanceof DetailsActivity && !TextUtils.isEmpty(detailsContext.getImage()) &&
            VideoUtil.getVideoLink(detailsContext) == null)) {
            return;
        }


        activity = (DetailsActivity) base;
        detailsActionBarDrawable = new ColorDrawable(navbarBgd);
        actionBar = activity.getSupportActionBar();

        detailsActionBarDrawable.setCallback(drawableCallback);

        // Saves the title so setActionBarAlpha can restore it once the bar is more than half
        // visible.
        title = actionBar.getTitle() == null ? "" : actionBar.getTitle().toString();
        actionBar.setTitle("");

        detailsActionBarDrawable.setAlpha(0);
        actionBar.setBackgroundDrawable(detailsActionBarDrawable);

        post(addMargin);
    }

    private boolean notGingerbread() {
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (notGingerbread()) {
            doParallax(t);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Forces both maximum overscroll distances to 0, so the view never scrolls past its
        // content.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    private void doParallax(int y) {
        if (detailsActionBarDrawable != null) {
            // For example, a banner of 600 px and a bar of 150 px give a threshold of 450, so
            // scrolling to 451 shows the bar.
            float shadowPosition = bannerView.getMeasuredHeight() - actionBar.getHeight();
            float slide = y;
            if (slide > shadowPosition && !actionBarShowing) {
                animateActionBar(1);
                actionBarShowing = true;

                EventBus.getDefault().post(new ActionBarChangeEvent(VISIBLE));
            } else if (slide <= shadowPosition && actionBarShowing) {
                animateActionBar(0);
                actionBarShowing = false;

                EventBus.getDefault().post(new ActionBarChangeEvent(GONE));
            }
        }

        // Scrolling by 100 px sets translationY to 60, so the banner moves up only 40 px on
        // screen, slower than the content.
        for (View view : parallaxViews) {
            ObjectAnimator.ofFloat(
                view, "translationY", y * .6f)
                .setDuration(0)
                .start();
        }
    }

    public void animateActionBar(float shown) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "actionBarAlpha", shown)
            .setDuration(200);
        anim.start();

        ObjectAnimator elevationAnim = ObjectAnimator.ofFloat(this, "actionBarElevation", shown)
            .setDuration(200);
        elevationAnim.start();
    }

    @Keep
    public void setActionBarAlpha(float alpha) {
        // Maps 0 to 1 onto 0 to 255, e.g. 0.5 becomes 127.
        detailsActionBarDrawable.setAlpha((int) (alpha * 255));
        actionBar.setTitle(alpha > .5f ? title : "");
        setAlpha(keyline, alpha);
    }

    @Keep
    public void setActionBarElevation(float normalizedElevation) {
        if (!SdkUtil.supportsElevation()) {
            return;
        }

        actionBar.setElevation(normalizedElevation * actionBarMaxElevation);
    }

    private void setAlpha(View target, float alpha) {
        if(target != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(target, "alpha", alpha)
                .setDuration(0);
            anim.start();
        }
    }

    /**
     * Lets the alpha animator read its starting value, so a reversal mid-fade begins from the
     * current alpha.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public float getActionBarAlpha() {
        return (float) detailsActionBarDrawable.getAlpha() / 255;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        navbarBgd = theme.get(ThemeColor.NAVBAR_BGD);
    }
}
