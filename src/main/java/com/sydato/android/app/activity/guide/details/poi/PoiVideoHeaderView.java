package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.Link;
import com.sydato.util.router.UriLauncher;

/** Header of a details screen whose links hold a video: the link's image with a play mark; a tap plays it. */
public class PoiVideoHeaderView extends FrameLayout {

    private static final float ASPECT_RATIO = 16f / 9f;

    private final ImageView image;

    public PoiVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(R.drawable.ic_play_triangle);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void initialize(final Link link) {
        if (link.hasImage()) {
            Picasso.with(getContext()).load(link.getImage()).fit().centerCrop().into(image);
        }
        setContentDescription(link.getTitle());
        setOnClickListener(v -> UriLauncher.launch(link.getGbUri(), getContext()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.round(width / ASPECT_RATIO), MeasureSpec.EXACTLY));
    }
}
