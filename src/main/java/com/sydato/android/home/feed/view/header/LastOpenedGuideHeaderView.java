package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LastOpenedGuideItem;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.router.UriLauncher;

/**
 * Header of the last opened guide card. Its "View All" button opens the My Guides page of the
 * current space, which lists every downloaded guide.
 */
public class LastOpenedGuideHeaderView extends BaseCardHeaderView<LastOpenedGuideItem> {

    public LastOpenedGuideHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        UriLauncher.launch("gb://space/" + SpacesManager.get().getCurrentSpace().getUid() + "/home/?page=my_guides",
                v.getContext());
    }

    @Override
    public void bindObject(LastOpenedGuideItem item) {
        super.bindObject(item);
        setActionButtonVisible(true);
        setActionButtonContentDesc(R.string.MY_GUIDES);
    }
}
