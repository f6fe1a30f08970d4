/*
 * Stacks two image views in a frame: a full-size, center-cropped picture and a centered play icon.
 * The constructor builds both. initialize then binds one link, and only after that call does the
 * view show a picture or react to taps.
 */
package com.sydato.android.schedule.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.Link;
import com.sydato.android.app.activity.video.VideoActivity;

/** Header of a session's details when its links hold a video: the link's image with a play mark; a tap plays it. */
public class EventVideoHeaderView extends FrameLayout {

    private final ImageView image;

    public EventVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(R.drawable.ic_play_triangle);
        // Added second, so it draws over the picture.
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void initialize(final Link link) {
        // Without an image the picture view stays empty, and only the play icon shows.
        if (link.hasImage()) {
            // fit() sizes the request to the view's measured bounds, so the load waits until the
            // view has been laid out.
            Picasso.with(getContext()).load(link.getImage()).fit().centerCrop().into(image);
        }
        // The title is the content description, so screen readers announce the video by its title.
        setContentDescription(link.getTitle());
        // Each call replaces the listener, so a tap plays the link from the latest initialize.
        setOnClickListener(v -> VideoActivity.Companion.start(getContext(), link.getVideoUrl(), link.getTitle()));
    }
}
