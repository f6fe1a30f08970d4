package com.sydato.android.feature.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DimensionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Bubble under the signed-in user's avatar telling how many of their alerts are unread; tapping it dismisses it. */
public class NotificationAlertView extends FrameLayout {

    private static final long FADE_MILLIS = 250;

    private final TextView bubble;
    private AnchorViewInfo anchorViewInfo;
    private int horizontalMarginDp = -1;

    public NotificationAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble = new TextView(context);
        int padding = DimensionUtil.dpToPx(context, 8f);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        bubble.setBackgroundColor(getResources().getColor(R.color.button_primary_bgd, context.getTheme()));
        bubble.setTextColor(getResources().getColor(R.color.button_primary_text, context.getTheme()));
        bubble.setVisibility(GONE);
        bubble.setOnClickListener(v -> bubble.setVisibility(GONE));
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public AnchorViewInfo getAnchorViewInfo() {
        return anchorViewInfo;
    }

    public void setAnchorViewInfo(AnchorViewInfo anchorViewInfo) {
        this.anchorViewInfo = anchorViewInfo;
    }

    public int getHorizontalMarginDp() {
        return horizontalMarginDp;
    }

    public void setHorizontalMarginDp(int horizontalMarginDp) {
        this.horizontalMarginDp = horizontalMarginDp;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlertChangedEvent event) {
        refresh(false);
    }

    public void refresh(boolean animate) {
        int unread = countUnread();
        if (anchorViewInfo == null || unread == 0) {
            bubble.setVisibility(GONE);
            return;
        }
        LayoutParams params = (LayoutParams) bubble.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.END;
        params.topMargin = anchorViewInfo.getTopMargin() + anchorViewInfo.getAnchorSize();
        params.setMarginEnd(horizontalMarginDp >= 0 ? DimensionUtil.dpToPx(getContext(), (float) horizontalMarginDp) : anchorViewInfo.getEndMargin());
        bubble.setLayoutParams(params);
        bubble.setText(getResources().getString(R.string.NEW_ALERTS, unread));
        boolean wasShown = bubble.getVisibility() == VISIBLE;
        bubble.setVisibility(VISIBLE);
        if (animate && !wasShown) {
            bubble.setAlpha(0f);
            bubble.animate().alpha(1f).setDuration(FADE_MILLIS).start();
        }
    }

    private int countUnread() {
        if (GlobalsUtil.CURRENT_USER == null) {
            return 0;
        }
        int unread = 0;
        for (ActivityFeedEvent event : new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId()).getActivityFeedEvents()) {
            if (!event.isRead()) {
                unread++;
            }
        }
        return unread;
    }
}
