/*
 * A home feed card for a featured guide, made of a header view and a guide view. While attached to
 * a window, it listens on the default EventBus for GuideSetUpdated and rebinds its last item.
 * bindObject reads the current space's guide set on every call. When that set holds a downloading
 * entry for the item's guide, the card shows the converted entry instead of the feed's copy.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.view.header.FeaturedGuideCardHeaderView;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeaturedGuideCard extends HomeCard<FeaturedGuideItem> {

    private FeaturedGuideCardHeaderView header;
    private FeaturedGuideView guideView;
    private FeaturedGuideItem item;
    private GuideSet guideSet;

    public FeaturedGuideCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before detaching stops rebinds of a view that has left the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Sticky delivery hands over the most recent update as soon as the card registers. Main-thread
     * delivery lets bindObject touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated e) {
        bindObject(item);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        header = (FeaturedGuideCardHeaderView) findViewById(R.id.cardHeader);
        guideView = (FeaturedGuideView) findViewById(R.id.guide);
    }

    @Override
    public void bindObject(FeaturedGuideItem item) {
        // Looked up per bind, so a change of current space is picked up on the next event or bind.
        guideSet = GuideSet.forSpace(SpacesManager.get().getCurrentSpace().getUid());

        this.item = item;
        header.bindObject(item);

        guideView.setDownloadMethod("root");
        guideView.setMethodType(item.getCardType());
        // The product identifier is looked up twice. A GuideDownloading entry is converted to a
        // HomeGuide so guideView reflects the guide set's state rather than the stored item.
        if (guideSet.get(item.getGuide().getProductIdentifier()) instanceof GuideDownloading) {
            guideView.bindObject(HomeGuideFactory.utilGuideToHomeGuide(guideSet.get(item.getGuide().getProductIdentifier())));
        } else {
            guideView.bindObject(item.getGuide());
        }
    }
}
