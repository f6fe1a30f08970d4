/*
 * A round space icon that extends ImageSetImageView and overrides its Picasso request hooks: a
 * circle transformation, an optional no-memory-cache policy, and a placeholder. setSpace stores
 * the space and paints an oval placeholder background before loading the icon image set. The
 * colour is the space's navbar colour for a Space, or row_icon_secondary for a Subspace. On
 * devices that support elevation the outline is an oval, so shadows match the round shape.
 */
package com.sydato.android.spaces.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.CircleTransformation;
import com.sydato.ui.util.SdkUtil;
import com.sydato.ui.util.ShapeBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class SpaceIconView extends ImageSetImageView {
    /**
     * One ShapeDrawable serves as the background and as the Picasso placeholder and error image;
     * each setSpace call recolours it.
     */
    private ShapeDrawable placeholder = new ShapeDrawable(ShapeBuilder.oval().build());
    private boolean cache = true;
    private Subspace space;

    public SpaceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(SdkUtil.supportsElevation()) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(21)
                @Override
                public void getOutline(View view, Outline outline) {
                    // The oval is rebuilt from the view's current size each time the outline is
                    // queried.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }

        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected RequestCreator attachMemoryPolicy(RequestCreator requestCreator) {
        // With cache false, NO_CACHE makes Picasso skip the memory cache lookup for this request.
        if (!cache) {
            return requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        }

        return requestCreator;
    }

    @Override
    protected RequestCreator attachPlaceholder(RequestCreator requestCreator) {
        // Before any setSpace call there is no colour to use, so the generic circle drawable is
        // shown; after it, the recoloured oval is used.
        if (space == null) {
            return requestCreator.placeholder(R.drawable.circle_placeholder)
                    .error(R.drawable.circle_placeholder);
        }

        return requestCreator.placeholder(placeholder).error(placeholder);
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.circle_placeholder;
    }

    @Override
    protected Transformation getTransformation() {
        return new CircleTransformation();
    }

    /**
     * @param cache false to skip the memory cache, default is true
     */
    public void setCache(boolean cache) {
        this.cache = cache;
    }


    public void setSpace(Space space) {
        // Converted to a Subspace so both overloads share one field.
        this.space = space.toSubspace();
        // The placeholder colour and the space field are set before setImageSet, so a placeholder
        // chosen during the load sees this space.
        placeholder.getPaint().setColor(space.getTheme().get(ThemeColor.NAVBAR_BGD));
        setBackground(placeholder);
        setImageSet(space.getIconImage());
    }

    public void setSpace(Subspace space) {
        this.space = space;

        placeholder.getPaint().setColor(AppThemeUtil.getColor(getContext(), R.color.row_icon_secondary));
        setBackground(placeholder);
        setImageSet(space.getIconImage());
    }
}
