/*
 * Centered vertical footer that opens AboutActivity when tapped and shows the app name and
 * version. Its child views are built in code, and each text view gets its style through a themed
 * context wrapper. The icon and subtitle are only added for normal builds, and the title's top
 * margin depends on the same check. applyTheme later recolors every child, whether or not it was
 * added to the layout.
 */
package com.sydato.android.app.activity.discovery;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.BuildConfig;
import com.sydato.android.R;
import com.sydato.android.app.activity.AboutActivity;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public class AboutFooterView extends LinearLayout implements AppThemeThemeable {

    AppCompatImageView bear;
    TextView title;
    TextView subtitle;
    TextView debugText;

    public AboutFooterView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // The whole footer is one click target, and the rounded flat background set below gives it
        // touch feedback.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.start(context);
            }
        });

        setBackgroundResource(R.drawable.button_flat_bgd_rounded);

        int padding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_medium);
        setPadding(padding, padding, padding, padding);

        bear = new AppCompatImageView(context);
        // The icon height is fixed at 24dp by createBearParams, and CENTER_INSIDE scales the
        // vector down to fit without cropping.
        bear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        VectorDrawableCompat drawable = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_california_bear);
        bear.setImageDrawable(drawable);
        bear.setLayoutParams(createBearParams());

        // Text styles are applied through a ContextThemeWrapper, because these views are built in
        // code with no XML attributes.
        title = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub));
        title.setLayoutParams(createTitleParams());
        title.setGravity(Gravity.CENTER_HORIZONTAL);

        subtitle = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small));
        subtitle.setLayoutParams(createSubtitleParams());
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only the title gets the medium-weight typeface; the subtitle keeps the style default.
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        title.setTypeface(typeface);

        debugText = new AppCompatTextView(new ContextThemeWrapper(context, R.style.Text_AppBgd_Sub_Small));
        debugText.setLayoutParams(createSubtitleParams());
        debugText.setGravity(Gravity.CENTER_HORIZONTAL);

        String appName = getResources().getString(R.string.application_name);
        // ABOUT_VERSION is formatted with the app name and the build's version name.
        String title = getResources().getString(R.string.ABOUT_VERSION, appName, BuildConfig.VERSION_NAME);
        this.title.setText(title);

        this.subtitle.setText(R.string.MADE_IN_CALIFORNIA);
        this.debugText.setText("");

        // The icon and subtitle are added only when Build.isNormal is true; otherwise the footer
        // shows just the version title.
        if (Build.isNormal(context)) {
            addView(this.bear);
        }
        addView(this.title);
        if (Build.isNormal(context)) {
            addView(this.subtitle);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The bear is tinted even when it was not added.
        int fgd = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        int icon = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);

        title.setTextColor(fgd);
        subtitle.setTextColor(fgd);
        debugText.setTextColor(fgd);
        bear.setColorFilter(icon);
    }

    /**
     * Fixed 24dp height with wrap-content width.
     */
    public LayoutParams createBearParams() {
        return new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DimensionUtil.dpToPx(getContext(), 24));
    }

    public LayoutParams createSubtitleParams() {
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A 2dp top gap separates these lines from the view above them.
        params.setMargins(0, DimensionUtil.dpToPx(getContext(), 2), 0, 0);

        return params;
    }

    public LayoutParams createTitleParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 8dp gap is added only when isNormal is true, the same check that puts the icon above
        // the title. Otherwise the title sits first with no top margin.
        if (Build.isNormal(getContext())) {
            params.setMargins(0, DimensionUtil.dpToPx(getContext(), 8), 0, 0);
        }

        return params;
    }
}
