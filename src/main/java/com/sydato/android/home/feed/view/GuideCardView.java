package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;

/**
 * A guide tile of a horizontal guide strip: icon, title, and the date or place with its icon,
 * led by an "invite only" or "preview" tag when the guide has one.
 */
public class GuideCardView extends GuideView {

    public GuideCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDownloadMethod("browse");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(view -> presentDetailsView());
        setOnLongClickListener(view -> onLongClick());
    }

    @Override
    protected void updatePill() {
        String subtext = getSubtext(guide);
        setSubtitleIcon(getSubtitleIcon(guide));
        if (shouldShowPill()) {
            String tag = getResources().getString(guide.isInviteOnly() ? R.string.INVITE_ONLY : R.string.PREVIEW);
            setSubtitleText(subtext.isEmpty() ? tag : tag + " \u2022 " + subtext);
        } else {
            setSubtitleText(subtext);
        }
    }
}
