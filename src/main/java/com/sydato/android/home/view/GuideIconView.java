/*
 * Stacks a guide image on top of a frame overlay inside a rounded-corner container, and keeps both
 * children in step with the container's elevation, visibility and theme. At zero elevation the
 * overlay draws its own outline and the image is inset 3dp. Otherwise the inset is 2dp. The
 * constructor makes this choice once, and setElevation makes it again on every change. applyTheme
 * sets the overlay's blend color from the nearest supported style. setGuide chooses between a raw,
 * unframed icon and a framed one.
 */
package com.sydato.android.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.attendance.ui.GuideImageView;
import com.sydato.common.chameleon.ChameleonStyleGraph;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.common.chameleon.core.StyleUtil;
import com.sydato.models.ImageSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

public class GuideIconView extends FrameLayout implements AppThemeThemeable {
    private GuideImageView guideImageView;
    private GuideFrameOverlayView guideFrameOverlayView;

    public GuideIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        guideImageView = new GuideImageView(context, attrs);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int offsetToCenter = DimensionUtil.dpToPx(context, 2);
        imageParams.gravity = Gravity.CENTER;
        imageParams.setMargins(offsetToCenter, offsetToCenter, offsetToCenter, offsetToCenter);
        guideImageView.setLayoutParams(imageParams);
        guideImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewCompat.setElevation(guideImageView, 0);

        guideFrameOverlayView = new GuideFrameOverlayView(context, attrs);
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        guideFrameOverlayView.setLayoutParams(frameParams);

        // Children draw in the order they are added, so the image, added second, sits on top of
        // the overlay.
        addView(guideFrameOverlayView);
        addView(guideImageView);

        // The outline is a rounded rectangle with a 4dp radius that spans the container's current
        // size, read from getWidth and getHeight each time it is requested.
        setOutlineProvider(new ViewOutlineProvider() {
            @TargetApi(21)
            @Override
            public void getOutline(View view, Outline outline) {
                int radiusPx = DimensionUtil.dpToPx(context, 4f);
                outline.setRoundRect(0, 0, GuideIconView.this.getWidth(), GuideIconView.this.getHeight(), radiusPx);
            }
        });
        // Elevation may already have been set before the children existed, which is why
        // setElevation guards against null; the children are matched to it here once they are
        // built.
        guideImageView.setElevation(getElevation());
        guideFrameOverlayView.setElevation(getElevation());
        guideFrameOverlayView.setDrawOutline(getElevation() == 0f);
        updateImageParams(getElevation() == 0f);
    }

    /**
     * Sets all four of the image's margins to 3dp when noElevation is true and to 2dp otherwise,
     * then reassigns the params so the change takes effect.
     */
    private void updateImageParams(boolean noElevation) {
        FrameLayout.LayoutParams params = (LayoutParams) guideImageView.getLayoutParams();
        int offsetToCenter = DimensionUtil.dpToPx(getContext(), noElevation ? 3f: 2f);
        params.setMargins(offsetToCenter, offsetToCenter, offsetToCenter, offsetToCenter);
        guideImageView.setLayoutParams(params);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // -1 means this view has no chameleon style, and the overlay's blend color is then left
        // unchanged.
        int styleId = StyleUtil.getChameleonStyle(this);
        if (styleId == -1) {
            return;
        }
        int[] supportedStyles = {
                R.style.GuideIcon_Card,
                R.style.GuideIcon_Row,
                R.style.GuideIcon_Cover,
                R.style.GuideIcon_AppBgd
        };

        // Maps the style to its nearest ancestor among the four supported styles; a result
        // matching none of them reaches the final else and returns without setting a color.
        styleId = ChameleonStyleGraph.INSTANCE.findClosestParent(styleId, supportedStyles);
        int bgdColor;

        if (styleId == R.style.GuideIcon_Card) {
            bgdColor = theme.get(ThemeColor.CARD_BGD);
        } else if (styleId == R.style.GuideIcon_Row) {
            bgdColor = theme.get(ThemeColor.ROW_BGD);
        } else if (styleId == R.style.GuideIcon_Cover) {
            bgdColor = theme.get(ThemeColor.COVER_OVERLAY_BGD);
        } else if (styleId == R.style.GuideIcon_AppBgd){
            bgdColor = theme.get(ThemeColor.APP_BGD);
        } else {
            return;
        }

        guideFrameOverlayView.setBlendColor(bgdColor);
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // The overlay is null if the superclass constructor calls this before the fields are
        // assigned; the constructor applies the same settings once the children exist.
        if (guideFrameOverlayView != null) {
            guideFrameOverlayView.setDrawOutline(elevation == 0f);
            updateImageParams(elevation == 0f);
        }
    }

    public void setGuide(Guide guide) {
        ImageSet imageSet;

        // TextUtils.isEmpty treats both null and an empty string as empty, so either case leads to
        // the framed image at iconPath.
        if (!TextUtils.isEmpty(guide.getSummary().iconRawPath)) {
            imageSet = guide.getBundle().getImageSet(guide.getSummary().iconRawPath);
            setImageHasFrame(false);
        } else {
            imageSet = guide.getBundle().getImageSet(guide.getSummary().iconPath);
            setImageHasFrame(true);
        }

        setImageSet(imageSet);
    }

    public void setImageHasFrame(boolean hasFrame) {
        guideImageView.setImageHasFrame(hasFrame);
    }

    public void setImageSet(ImageSet imageSet) {
        guideImageView.setImageSet(imageSet);
    }

    public void setUrl(String url) {
        guideImageView.setUrl(url);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        guideImageView.setVisibility(visibility);
        guideFrameOverlayView.setVisibility(visibility);
    }
}
